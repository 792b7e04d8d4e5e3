/*
 * Records one outstanding media fetch as a row of the ORMLite table MissingMediaTable, holding the
 * media id, its conversation id and an order number. The row key is a string chosen by the caller
 * rather than a generated number, so the four-argument constructor builds a complete row, key
 * included, before create.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stores the missing media fetches for a conversation.
 */
@DatabaseTable(tableName = "MissingMediaTable")
public class MissingMediaTable {

    /**
     * These names must match the field names, since ORMLite takes column names from the fields
     * when no columnName is given.
     */
    public static final String ROW_ID_FIELD_NAME = "rowId";
    public static final String MEDIA_ID_FIELD_NAME = "mediaId";
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String ORDER_NUM_FIELD_NAME = "orderNum";

    /**
     * Primary key supplied by the caller; creating a row with a rowId that is already stored
     * collides with the existing row.
     */
    @DatabaseField(canBeNull = false, id = true)
    protected String rowId;

    /**
     * This is the media id
     */
    @DatabaseField
    protected String mediaId;

    @DatabaseField
    protected String convId;

    /**
     * Current order number of the messge
     */
    @DatabaseField
    protected long orderNum;

    public MissingMediaTable() {

    }

    public MissingMediaTable(String rowId, String mediaId, String convId, long orderNum) {
        this.rowId = rowId;
        this.mediaId = mediaId;
        this.convId = convId;
        this.orderNum = orderNum;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public String toString() {
        return "MissingMediaTable [rowId=" + rowId + ", mediaId=" + mediaId + ", convId=" + convId + ", orderNum=" + orderNum + "]";
    }

}
