package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;

import java.util.Date;

/**
 * Cached details of one tribe, keyed by tribeId; a second save for the same id must update.
 */
@DatabaseTable(tableName="ReTribeInfo")
public class ReTribeInfo {
    
    public static final String TRIBE_ID_FIELD_NAME = "tribeId";
    public static final String SAVE_PERMISSION_FIELD_NAME = "savePermission";
    public static final String COVER_PHOTO_STATUS_FIELD_NAME = "coverPhotoStatus";
    public static final String TRIBE_STATUS_FIELD_NAME = "tribeStatus";
    public static final String TIMESTAMP_FIELD_NAME = "timeStamp";
    /**
     * The title constant matches the title field, so queries built from it match the stored
     * column.
     */
    public static final String TITLE_FIELD_NAME = "title";
    /**
     * This constant matches the desc field and column, so queries using it match the stored
     * column.
     */
    public static final String DESC_FIELD_NAME = "desc";
    /**
     * This constant matches the visibility field, so it names the stored column.
     */
    public static final String VISIBILITY_FIELD_NAME = "visibility";
    public static final String TRIBE_TYPE_FIELD_NAME = "tribeType";
    
    @DatabaseField(id=true)
    private String tribeId;
    @DatabaseField
    private TribeStatus tribeStatus;
    @DatabaseField
    private CoverPhotoStatus coverPhotoStatus;
    @DatabaseField
    private C57Boolean savePermission;
    @DatabaseField
    private String title;
    @DatabaseField
    private String desc;
    /**
     * The column is named visibility after the field, as VISIBILITY_FIELD_NAME reads.
     */
    @DatabaseField
    private TribeVisibility visibility;
    @DatabaseField
    private TribeType tribeType;
    /**
     * No dataType is given, so ORMLite's default Date persister applies, unlike the DATE_LONG
     * columns elsewhere.
     */
    @DatabaseField
    private Date timeStamp;
    
    /**
     * @return the tribeId
     */
    public String getTribeId() {
        return tribeId;
    }
    /**
     * @param tribeId the tribeId to set
     */
    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }
    /**
     * @return the tribeStatus
     */
    public TribeStatus getTribeStatus() {
        return tribeStatus;
    }
    /**
     * @param tribeStatus the tribeStatus to set
     */
    public void setTribeStatus(TribeStatus tribeStatus) {
        this.tribeStatus = tribeStatus;
    }
    /**
     * @return the coverPhotoStatus
     */
    public CoverPhotoStatus getCoverPhotoStatus() {
        return coverPhotoStatus;
    }
    /**
     * @param coverPhotoStatus the coverPhotoStatus to set
     */
    public void setCoverPhotoStatus(CoverPhotoStatus coverPhotoStatus) {
        this.coverPhotoStatus = coverPhotoStatus;
    }
    /**
     * @return the savePermission
     */
    public C57Boolean getSavePermission() {
        return savePermission;
    }
    /**
     * @param savePermission the savePermission to set
     */
    public void setSavePermission(C57Boolean savePermission) {
        this.savePermission = savePermission;
    }
    /**
     * @return the timeStamp
     */
    public Date getTimeStamp() {
        return timeStamp;
    }
    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }
    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }
    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * @return the visibility
     */
    public TribeVisibility getVisibility() {
        return visibility;
    }
    /**
     * @param visibility the visibility to set
     */
    public void setVisibility(TribeVisibility visibility) {
        this.visibility = visibility;
    }
    /**
     * @return the tribeType
     */
    public TribeType getTribeType() {
        return tribeType;
    }
    /**
     * @param tribeType the tribeType to set
     */
    public void setTribeType(TribeType tribeType) {
        this.tribeType = tribeType;
    }
    
    @Override
    public String toString() {
        return "ReTribeInfo [tribeId=" + tribeId + ", tribeStatus="
                + tribeStatus + ", coverPhotoStatus=" + coverPhotoStatus
                + ", savePermission=" + savePermission + ", title=" + title
                + ", desc=" + desc + ", visibility=" + visibility + ", tribeType="
                + tribeType + ", timeStamp=" + timeStamp + "]";
    }
}
