package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One user tagged on a custom-visibility tribe, one row per tribe and user. The row id is generated,
 * so each saved pair becomes a new row.
 */
@DatabaseTable(tableName = "CustomVisibilityMap")
public class CustomVisibilityMap {

    /**
     * Generated id with no unique key on tribeId and userId. Saving the same pair twice gives two
     * rows, so the caller must avoid duplicates.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Indexed for lookups by tribe. userId has no index.
     */
    @DatabaseField(index = true)
    private String tribeId;

    @DatabaseField
    private String userId;

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CustomVisibilityMap [id=" + id + ", tribeId=" + tribeId + ", userId=" + userId + "]";
    }

}
