/*
 * Holds one ORMLite row per conversation, keyed by a non-null conversation id, with the
 * conversation type, the latest message's id and time, and an order token. The order token is a
 * second unique, non-null column, so each conversation must receive its own token before it can be
 * saved. The latest message time is kept as epoch milliseconds through DATE_LONG.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.ConversationType;

import java.util.Date;

@DatabaseTable(tableName = "ConversationTable")
public class ConversationTable {

    /**
     * Each constant equals its field name, which ORMLite uses as the column name, so query code
     * can refer to columns through them.
     */
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String CONV_TYPE_FIELD_NAME = "convType";
    public static final String LATEST_MSG_ID_FIELD_NAME = "latestMsgId";
    public static final String LATEST_MSG_TIMESTAMP_FIELD_NAME = "latestMsgTimestamp";
    public static final String ORDER_TOKEN_FIELD_NAME = "orderToken";
    
    // Unique identifier for the conversation.
    @DatabaseField(canBeNull = false, id = true)
    protected String convId;

    /**
     * ORMLite stores this enum by constant name by default, so renaming a ConversationType
     * constant no longer matches rows already saved.
     */
    @DatabaseField
    protected ConversationType convType;

    // Identifier of the last message from the conversation.
    @DatabaseField
    protected String latestMsgId;

    // Timestamp of the last message from the conversation.
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date latestMsgTimestamp;

    // Unique token used for ordering conversations.
    @DatabaseField(canBeNull = false, unique = true)
    protected String orderToken;

    /**
     * ORMLite uses this no-argument constructor to create instances when reading rows.
     */
    public ConversationTable() {
    }

    /**
     * orderToken must be non-null and differ from every other row's token, or the database rejects
     * the insert.
     */
    public ConversationTable(String convId, ConversationType convType,
            String latestMsgId, Date latestMsgTimestamp, String orderToken) {
        super();
        this.convId = convId;
        this.convType = convType;
        this.latestMsgId = latestMsgId;
        this.latestMsgTimestamp = latestMsgTimestamp;
        this.orderToken = orderToken;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public ConversationType getConvType() {
        return convType;
    }

    public void setConvType(ConversationType convType) {
        this.convType = convType;
    }

    public String getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(String latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public Date getLatestMsgTimestamp() {
        return latestMsgTimestamp;
    }

    public void setLatestMsgTimestamp(Date latestMsgTimestamp) {
        this.latestMsgTimestamp = latestMsgTimestamp;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public void setOrderToken(String orderToken) {
        this.orderToken = orderToken;
    }

    @Override
    public String toString() {
        return "ConversationTable [convId=" + convId + ", convType=" + convType
                + ", latestMsgId=" + latestMsgId + ", latestMsgTimestamp="
                + latestMsgTimestamp + ", orderToken=" + orderToken + "]";
    }

   
}
