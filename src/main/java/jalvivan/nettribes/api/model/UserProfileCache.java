/*
 * Stores a user profile in UserProfileTable. It extends UserProfileStd with two timestamps, one
 * for when the profile was fetched and one for when it was last accessed.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "UserProfileTable")
public class UserProfileCache extends UserProfileStd {

    public static final String FETCHED_AT_FIELD = "fetchedAt";

    public static final String LAST_ACCESSED_AT_FIELD = "lastAccessedAt";

    /**
     * Both timestamps use DATE_LONG, so they are saved as epoch milliseconds, and they stay null
     * until set.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date fetchedAt;

    @DatabaseField(dataType = DataType.DATE_LONG)
    protected Date lastAccessedAt;

    /**
     * Passes the source to UserProfileStd's copy constructor. fetchedAt and lastAccessedAt start
     * null and have to be set separately.
     */
    public UserProfileCache(UserProfileStd userProfileStd) {
        super(userProfileStd);
    }

    /**
     * No-argument constructor that ORMLite uses to build objects from rows, including profiles
     * loaded through foreign fields in other tables.
     */
    public UserProfileCache() {
        super();
    }

    public Date getFetchedAt() {
        return fetchedAt;
    }

    public void setFetchedAt(Date fetchedAt) {
        this.fetchedAt = fetchedAt;
    }

    public Date getLastAccessedAt() {
        return lastAccessedAt;
    }

    public void setLastAccessedAt(Date lastAccessedAt) {
        this.lastAccessedAt = lastAccessedAt;
    }

    /**
     * Prints the two timestamps first, then the inherited profile fields.
     */
    @Override
    public String toString() {
        return "UserProfileCache [fetchedAt=" + fetchedAt
                + ", lastAccessedAt=" + lastAccessedAt + ", connectionStatus="
                + connectionStatus + ", connectionType=" + connectionType
                + ", canConnect=" + canConnect + ", userId=" + userId
                + ", displayName=" + displayName + ", useDefaultPicture="
                + useDefaultPicture + ", pictureUri=" + pictureUri
                + ", presence=" + presence + ", presenceMessage="
                + presenceMessage + "]";
    }

}
