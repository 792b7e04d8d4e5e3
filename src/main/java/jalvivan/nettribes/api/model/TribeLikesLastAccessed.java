/*
 * Records, for each tribe, when its likes were last accessed. The table is keyed by tribe id, so
 * it holds at most one row per tribe.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "TribeLikesLastAccessed")
public class TribeLikesLastAccessed {

    public static final String LAST_ACCESSED_FIELD_NAME = "lastAccessed";

    public static final String TRIBE_ID_FIELD_NAME = "tribeId";

    /**
     * tribeId is the primary key and is not generated, so it must be set before the row is
     * created.
     */
    @DatabaseField(id = true)
    private String tribeId;

    /**
     * Stored as epoch milliseconds through DATE_LONG, so times compare as plain numbers.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastAccessed;

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public Date getLastAccessed() {
        return lastAccessed;
    }

    public void setLastAccessed(Date lastAccessed) {
        this.lastAccessed = lastAccessed;
    }

    @Override
    public String toString() {
        return "TribeLikesLastAccessed [tribeId=" + tribeId + ", lastAccessed="
                + lastAccessed + "]";
    }

}
