/*
 * Cached profile picture that ORMLite persists, one row per rowId. A row holds the raw image
 * bytes, the picture slot they fill, when they were fetched and last read, and a validity flag.
 * The string constants repeat the field names for use in queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "ProfilePictureTable")
public class ProfilePicture {
    public static final String ROW_ID_FIELD = "rowId";
    public static final String USER_ID_FIELD = "userId";
    public static final String PROFILE_PIC_TYPE = "profilePictureType";
    public static final String PROFILE_PIC = "profilePicture";
    public static final String FETCHED_AT_FIELD = "fetchedAt";
    public static final String LAST_ACCESSED_AT_FIELD = "lastAccessedAt";
    public static final String IS_VALID_FIELD = "isValid";
    
    /**
     * rowId is the primary key, and its value is left to callers; createOrUpdate with an existing
     * rowId overwrites that row, while a plain create with a duplicate key fails.
     */
    @DatabaseField(id=true)
    protected String rowId;
    protected String userId;
    /**
     * ENUM_STRING stores the constant's name, not its value(). Changing a ProfilePictureType code
     * leaves stored rows intact, but renaming a constant leaves older rows holding a name that no
     * longer maps back.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    protected ProfilePictureType profilePictureType;
    /**
     * BYTE_ARRAY stores the bytes as given; the getter and setter hand out the same array, so
     * changing it in place changes this object.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] profilePicture;
    /**
     * DATE_LONG stores the Date as epoch milliseconds in a numeric column; lastAccessedAt below
     * uses the same encoding.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date fetchedAt;
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date lastAccessedAt;
    /**
     * Primitive boolean, so a new object starts out not valid (false).
     */
    @DatabaseField()
    protected boolean isValid;
    
    /**
     * @return the rowId
     */
    public String getRowId() {
        return rowId;
    }
    /**
     * @param rowId the rowId to set
     */
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }
    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * @return the profilePictureType
     */
    public ProfilePictureType getProfilePictureType() {
        return profilePictureType;
    }
    /**
     * @param profilePictureType the profilePictureType to set
     */
    public void setProfilePictureType(ProfilePictureType profilePictureType) {
        this.profilePictureType = profilePictureType;
    }
    /**
     * @return the profilePicture
     */
    public byte[] getProfilePicture() {
        return profilePicture;
    }
    /**
     * @param profilePicture the profilePicture to set
     */
    public void setProfilePicture(byte[] profilePicture) {
        this.profilePicture = profilePicture;
    }
    /**
     * @return the fetchedAt
     */
    public Date getFetchedAt() {
        return fetchedAt;
    }
    /**
     * @param fetchedAt the fetchedAt to set
     */
    public void setFetchedAt(Date fetchedAt) {
        this.fetchedAt = fetchedAt;
    }
    /**
     * @return the lastAccessedAt
     */
    public Date getLastAccessedAt() {
        return lastAccessedAt;
    }
    /**
     * @param lastAccessedAt the lastAccessedAt to set
     */
    public void setLastAccessedAt(Date lastAccessedAt) {
        this.lastAccessedAt = lastAccessedAt;
    }
    /**
     * @return the isValid
     */
    public boolean isValid() {
        return isValid;
    }
    /**
     * @param isValid the isValid to set
     */
    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }
    /**
     * Leaves out the picture bytes, so logging an object does not dump the image.
     */
    @Override
    public String toString() {
        return "ProfilePictureTable [rowId=" + rowId + ", userId=" + userId
                + ", profilePictureType=" + profilePictureType + ", fetchedAt="
                + fetchedAt + ", lastAccessedAt=" + lastAccessedAt
                + ", isValid=" + isValid + "]";
    }
    

}
