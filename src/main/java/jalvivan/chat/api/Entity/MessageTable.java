/*
 * Maps one chat message to a row of the ORMLite table MessageTable, keyed by messageId. Its
 * columns hold the conversation and sender ids, an ordering number, enum-typed direction, type,
 * content, sent and read states, media and tag strings, a part count, a flag and four timestamps
 * stored as epoch milliseconds. The string constants give column names for query builders. The
 * accessors only read and assign fields, and ORMLite fills the fields itself when it loads rows.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

/**
 * ORMLite creates and queries this class under the table name given here, so changing this string
 * points every DAO built from the class at a different table.
 */
@DatabaseTable(tableName = "MessageTable")
public class MessageTable {

	/**
	 * Each constant must equal the Java field it names, because no columnName is set and ORMLite
	 * then uses the field name as the column name; MESSAGE_TYPE_FIELD_NAME is spelled messgeType
	 * to match its field, and changing only one of the two makes queries built with the constant
	 * name a column that does not exist.
	 */
	public static final String MESSAGE_ID_FIELD_NAME = "messageId";
	public static final String CONV_ID_FIELD_NAME = "convId";
	public static final String FROM_ID_FIELD_NAME = "fromId";
	public static final String ORDER_NUM_FIELD_NAME = "orderNum";
	public static final String DIRECTION_FIELD_NAME = "direction";
	public static final String MESSAGE_TYPE_FIELD_NAME = "messgeType";
	public static final String CONTENT_TYPE_FIELD_NAME = "contentType";
	public static final String MESSAGE_FIELD_NAME = "message";
	public static final String SENT_STATUS_FIELD_NAME = "sentStatus";
	public static final String READ_STATUS_FIELD_NAME = "readStatus";
	public static final String MEDIA_ID_FIELD_NAME = "mediaId";
	public static final String MEDIA_TAG_FIELD_NAME = "mediaTag";
	public static final String MESSAGE_TAG_FIELD_NAME = "messageTag";
	public static final String CONV_TYPE_FIELD_NAME = "convType";
	public static final String SRVR_TIMESTAMP_FIELD_NAME = "srvrTimestamp";
	public static final String TX_TIMESTAMP_FIELD_NAME = "txTimestamp";
	public static final String RX_TIMESTAMP_FIELD_NAME = "rxTimestamp";
	public static final String NUM_PARTS_FIELD_NAME = "numParts";
	public static final String READ_READY_FIELD_NAME = "readReady";
	public static final String ADDET_AT_FIELD_NAME = "addedAt";

	/**
	 * Primary key: ORMLite's id lookups, updates and deletes match on this value, so it must be
	 * set before create, and creating a second row with the same id is refused by the database.
	 */
	@DatabaseField(canBeNull = false, id = true)
	protected String messageId;

	@DatabaseField
	protected String convId;

	@DatabaseField
	protected String fromId;

	/**
	 * A plain long with no index or uniqueness declared; an object whose setter was never called
	 * persists 0.
	 */
	@DatabaseField
	protected long orderNum;

	/**
	 * Enum columns here set no dataType, so ORMLite stores each value by its constant name;
	 * renaming an enum constant leaves stored rows holding a name that no longer matches any
	 * constant.
	 */
	@DatabaseField
	protected MessageDirection direction;

	@DatabaseField
	protected MessageType messgeType;

	@DatabaseField
	protected MessageContentType contentType;

	@DatabaseField
	protected String message;

	@DatabaseField
	protected MessageStatus sentStatus;

	@DatabaseField
	protected MessageReadStatus readStatus;

	@DatabaseField
	protected String mediaId;

	@DatabaseField
	protected String mediaTag;

	@DatabaseField
	protected String messageTag;

	@DatabaseField
	protected ConversationType convType;

	/**
	 * DATE_LONG stores the Date as its epoch-millisecond value, so these columns compare and sort
	 * as numbers; the other three Date fields use the same encoding.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	protected Date srvrTimestamp;

	@DatabaseField(dataType = DataType.DATE_LONG)
	protected Date txTimestamp;

	@DatabaseField(dataType = DataType.DATE_LONG)
	protected Date rxTimestamp;

	/**
	 * numParts and readReady are primitives, so on a fresh object they start as 0 and false, and
	 * an unset value cannot be told apart from a real zero or false.
	 */
	@DatabaseField
	protected int numParts;

	@DatabaseField
	protected boolean readReady;

	@DatabaseField(dataType = DataType.DATE_LONG)
	protected Date addedAt;

	/**
	 * ORMLite needs this no-argument constructor to build objects from query rows.
	 */
	public MessageTable() {

	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public long getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(long orderNum) {
		this.orderNum = orderNum;
	}

	public MessageDirection getDirection() {
		return direction;
	}

	public void setDirection(MessageDirection direction) {
		this.direction = direction;
	}

	public MessageType getMessgeType() {
		return messgeType;
	}

	public void setMessgeType(MessageType messgeType) {
		this.messgeType = messgeType;
	}

	public MessageContentType getContentType() {
		return contentType;
	}

	public void setContentType(MessageContentType contentType) {
		this.contentType = contentType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public MessageStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(MessageStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public MessageReadStatus getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(MessageReadStatus readStatus) {
		this.readStatus = readStatus;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaTag() {
		return mediaTag;
	}

	public void setMediaTag(String mediaTag) {
		this.mediaTag = mediaTag;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}

	public ConversationType getConvType() {
		return convType;
	}

	public void setConvType(ConversationType convType) {
		this.convType = convType;
	}

	public Date getSrvrTimestamp() {
		return srvrTimestamp;
	}

	public void setSrvrTimestamp(Date srvrTimestamp) {
		this.srvrTimestamp = srvrTimestamp;
	}

	public Date getTxTimestamp() {
		return txTimestamp;
	}

	public void setTxTimestamp(Date txTimestamp) {
		this.txTimestamp = txTimestamp;
	}

	public Date getRxTimestamp() {
		return rxTimestamp;
	}

	public void setRxTimestamp(Date rxTimestamp) {
		this.rxTimestamp = rxTimestamp;
	}

	public int getNumParts() {
		return numParts;
	}

	public void setNumParts(int numParts) {
		this.numParts = numParts;
	}

	public boolean isReadReady() {
		return readReady;
	}

	public void setReadReady(boolean readReady) {
		this.readReady = readReady;
	}

	public Date getAddedAt() {
		return addedAt;
	}

	public void setAddedAt(Date addedAt) {
		this.addedAt = addedAt;
	}

	/**
	 * Concatenates every column including the message text, so logging this object writes the
	 * message body, and null fields print as null.
	 */
	@Override
	public String toString() {
		return "MessageTable [messageId=" + messageId + ", convId=" + convId
				+ ", fromId=" + fromId + ", orderNum=" + orderNum
				+ ", direction=" + direction + ", messgeType=" + messgeType
				+ ", contentType=" + contentType + ", message=" + message
				+ ", sentStatus=" + sentStatus + ", readStatus=" + readStatus
				+ ", mediaId=" + mediaId + ", mediaTag=" + mediaTag
				+ ", messageTag=" + messageTag + ", convType=" + convType
				+ ", srvrTimestamp=" + srvrTimestamp + ", txTimestamp="
				+ txTimestamp + ", rxTimestamp=" + rxTimestamp + ", numParts="
				+ numParts + ", readReady=" + readReady + ", addedAt="
				+ addedAt + "]";
	}

}
