/*
 * Tracks a message by its id, together with its conversation id, its order number and whether it
 * has been attended, as rows of the ORMLite table SelfTagTable.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "SelfTagTable")
public class SelfTagTable {

    public static final String MESSAGE_ID_FIELD_NAME = "messageId";
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String ATTENDED_FIELD_NAME = "attended";
    public static final String ORDER_NUM_FIELD_NAME = "orderNum";

    /**
     * messageId is the primary key, so each message has at most one row, and changing its attended
     * state means updating that row rather than creating another.
     */
    @DatabaseField(canBeNull = false, id = true)
    protected String messageId;

    @DatabaseField
    protected String convId;

    /**
     * A primitive boolean, so a row built with the no-argument constructor starts as not attended.
     */
    @DatabaseField
    protected boolean attended;

    /**
     * A plain long that stays 0 unless it is set, with no uniqueness declared.
     */
    @DatabaseField
    protected long orderNum;

    public SelfTagTable() {

    }

    public SelfTagTable(String messageId, String convId, boolean attended, long orderNum) {
        this.messageId = messageId;
        this.convId = convId;
        this.attended = attended;
        this.orderNum = orderNum;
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

    public boolean isAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public String toString() {
        return "SelfTagTable [messageId=" + messageId + ", convId=" + convId + ", attended=" + attended + ", orderNum=" + orderNum
                + "]";
    }

}
