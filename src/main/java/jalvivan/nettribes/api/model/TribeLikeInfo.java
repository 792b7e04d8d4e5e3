/*
 * Maps one like on a tribe to a row of the TribeLikeInfo table. A string rowId is the primary key,
 * the liker's cached profile is a foreign reference held in the userId column, and the tribe is
 * referenced by its plain id.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TribeLikeInfo")
public class TribeLikeInfo extends ScrollableListBase {

    public static final String USER_ID_FIELD_NAME = "userId";

    public static final String TRIBE_ID_FIELD_NAME = "tribeId";

    public static final String ROW_ID_FIELD_NAME = "rowId";

    /**
     * Only the profile's id is stored here. foreignAutoRefresh makes ORMLite load the full
     * UserProfileCache with a further query whenever this row is read.
     */
    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private UserProfileCache userProfileCache;

    @DatabaseField(id = true)
    private String rowId;

    /**
     * tribeId is an unlinked string, so the mapping does not tie it to a stored TribeInfoStd.
     */
    @DatabaseField
    private String tribeId;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public UserProfileCache getUserProfileCache() {
        return userProfileCache;
    }

    public void setUserProfileCache(UserProfileCache userProfileCache) {
        this.userProfileCache = userProfileCache;
    }

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public String toString() {
        return "TribeLikeInfo [rowId=" + rowId + ", userProfileCache="
                + userProfileCache + ", tribeId=" + tribeId + "]";
    }

}
