/*
 * Maps a tribe's trail entries to TribeTrailsTable, one row per entry. Each row has a
 * database-generated integer key, a string rowId and a foreign link to the tribe's TribeInfoStd
 * record.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Trail collection of a Tribe
 */
@DatabaseTable(tableName = "TribeTrailsTable")
public class TribeTrails extends ScrollableListBase {
    public static final String TRIBE_ID_FIELD_NAME = "tribeId";
    public static final String ID_FIELD_NAME = "id";
    public static final String ROW_ID_FIELD_NAME = "rowId";

    /**
     * The column keeps only the tribe's id. foreignAutoRefresh reloads the whole TribeInfoStd each
     * time a row is read.
     */
    @DatabaseField(columnName = TRIBE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private TribeInfoStd tribeInfo;

    /**
     * generatedId makes the database assign this value on insert, so new rows are created with it
     * null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String rowId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public TribeInfoStd getTribeInfo() {
        return tribeInfo;
    }

    public void setTribeInfo(TribeInfoStd tribeInfo) {
        this.tribeInfo = tribeInfo;
    }

    @Override
    public String toString() {
        // cursor and seqNum are inherited from ScrollableListBase.
        return "TribeTrails [id=" + id + ", rowId=" + rowId + ", tribeInfo="
                + tribeInfo + ", cursor=" + cursor + ", seqNum=" + seqNum + "]";
    }

}
