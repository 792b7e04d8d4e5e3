/*
 * Holds one pending media entry as a row of the ORMLite table PendingMediaDetails: the media id,
 * the conversation id and type, the sender id and an accompanying message string. Unlike the
 * caller-keyed tables, its key is generated by the database, so callers build a row with the
 * five-argument constructor and read rowId back after create.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.ConversationType;

@DatabaseTable(tableName = "PendingMediaDetails")
public class PendingMediaDetails {

    public static final String ROW_ID_FIELD_NAME = "rowId";
    public static final String MEDIA_ID_FIELD_NAME = "mediaId";
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String FROM_ID_FIELD_NAME = "fromId";
    public static final String CONV_TYPE_FIELD_NAME = "convType";
    public static final String IMG_MSG_FIELD_NAME = "imgMsg";

    /**
     * generatedId makes the database assign this value on create, and ORMLite then writes it back
     * into the object; the field is an Integer so that it can stay null until that happens.
     */
    @DatabaseField(generatedId = true)
    private Integer rowId;

    @DatabaseField
    private String mediaId;

    @DatabaseField
    private String convId;

    @DatabaseField
    private String fromId;

    /**
     * Stored by enum constant name, as ORMLite does for enums with no dataType set.
     */
    @DatabaseField
    private ConversationType convType;

    @DatabaseField
    private String imgMsg;

    public PendingMediaDetails() {

    }

    public PendingMediaDetails(String mediaId, String convId, String fromId, ConversationType convType,
                               String imgMsg) {
        this.mediaId = mediaId;
        this.convId = convId;
        this.fromId = fromId;
        this.convType = convType;
        this.imgMsg = imgMsg;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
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

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public ConversationType getConvType() {
        return convType;
    }

    public void setConvType(ConversationType convType) {
        this.convType = convType;
    }

    public String getImgMsg() {
        return imgMsg;
    }

    public void setImgMsg(String imgMsg) {
        this.imgMsg = imgMsg;
    }

    @Override
    public String toString() {
        return "PendingMediaDetails [rowId=" + rowId + ", mediaId=" + mediaId + ", convId=" + convId + ", fromId=" + fromId
                + ", convType=" + convType + ", imgMsg=" + imgMsg + "]";
    }

}
