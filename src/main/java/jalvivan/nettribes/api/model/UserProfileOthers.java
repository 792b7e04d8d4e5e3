/*
 * Maps a row of UserProfileOthersTable that pairs a string rowId key with a cached user profile.
 * The profile is stored as a foreign key in the userId column and loaded in full whenever the row
 * is read.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserProfileOthersTable")
public class UserProfileOthers {

    public static final String USER_ID_FIELD_NAME = "userId";

    public static final String ROW_ID_FIELD_NAME = "rowId";

    /**
     * rowId is assigned by the caller, not generated, and must be set before insert.
     */
    @DatabaseField(id = true)
    private String rowId;

    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private UserProfileCache userProfile;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public UserProfileCache getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileCache userProfile) {
        this.userProfile = userProfile;
    }

    @Override
    public String toString() {
        return "UserProfileOthers [rowId=" + rowId + ", userProfile="
                + userProfile + "]";
    }

}
