/*
 * Stores parts of a message as ORMLite rows, each with its own database-generated row id. Many
 * rows can share one message id, and each row carries an int sequence number, a status, a call id
 * and three timestamps: transmit, receive and server. The timestamps are saved as epoch
 * milliseconds.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.MessageStatus;

import java.util.Date;

@DatabaseTable(tableName = "MessageFragmentTable")
public class MessageFragmentTable {
    
    /**
     * Each constant equals its field name and so the ORMLite column name; MESSAGE_PART_FIELD_NAME
     * uses the field's own spelling "messgePart", and the two must stay equal for column lookups
     * to work.
     */
    public static final String ROW_ID_FIELD_NAME = "rowId";
    public static final String MESSAGE_ID_FIELD_NAME = "messageId";
    public static final String MESSAGE_PART_FIELD_NAME = "messgePart";
    public static final String SEQ_NUM_FIELD_NAME = "seqNum";
    public static final String STATUS_FIELD_NAME = "status";
    public static final String CALL_ID_FIELD_NAME = "callId";
    public static final String TX_TIMESTAMP_FIELD_NAME = "txTimestamp";
    public static final String RX_TIMESTAMP_FIELD_NAME = "rxTimestamp";
    public static final String SRVR_TIMESTAMP_FIELD_NAME = "srvrTimestamp";
    
    /**
     * generatedId lets the database assign the key: leave it null when creating a new row, and
     * ORMLite writes the assigned value back into this field after the insert.
     */
    @DatabaseField(generatedId = true)
    private Integer rowId;
    
    @DatabaseField
    private String messageId;
    
    @DatabaseField
    private String messgePart;
    
    /**
     * Primitive int, so a sequence number never set is saved as 0.
     */
    @DatabaseField
    private int seqNum;
    
    @DatabaseField
    protected MessageStatus status;
    
    @DatabaseField
    protected String callId;
    
    /**
     * All three timestamps use DATE_LONG: each Date is saved as epoch milliseconds, and a null
     * Date stays null.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date txTimestamp;
    
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date rxTimestamp;
    
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date srvrTimestamp;

    /**
     * ORMLite uses this no-argument constructor when it builds fragments from query results.
     */
    public MessageFragmentTable() {}
    
    /**
     * Sets all nine columns as given; the Date objects are kept as passed, not copied.
     */
    public MessageFragmentTable(Integer rowId, String messageId,
			String messgePart, int seqNum, MessageStatus status,
			String callId, Date txTimestamp, Date rxTimestamp,
			Date srvrTimestamp) {
		super();
		this.rowId = rowId;
		this.messageId = messageId;
		this.messgePart = messgePart;
		this.seqNum = seqNum;
		this.status = status;
		this.callId = callId;
		this.txTimestamp = txTimestamp;
		this.rxTimestamp = rxTimestamp;
		this.srvrTimestamp = srvrTimestamp;
	}

	public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessgePart() {
        return messgePart;
    }

    public void setMessgePart(String messgePart) {
        this.messgePart = messgePart;
    }
    
    public int getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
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

    public Date getSrvrTimestamp() {
        return srvrTimestamp;
    }

    public void setSrvrTimestamp(Date srvrTimestamp) {
        this.srvrTimestamp = srvrTimestamp;
    }

	/**
	 * Dates print through Date.toString, which uses the default time zone rather than the stored
	 * millisecond values.
	 */
	@Override
	public String toString() {
		return "MessageFragmentTable [rowId=" + rowId + ", messageId="
				+ messageId + ", messgePart=" + messgePart + ", seqNum="
				+ seqNum + ", status=" + status + ", callId=" + callId
				+ ", txTimestamp=" + txTimestamp + ", rxTimestamp="
				+ rxTimestamp + ", srvrTimestamp=" + srvrTimestamp + "]";
	}

    
    

  
    
}
