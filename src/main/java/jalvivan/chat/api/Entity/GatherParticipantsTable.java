/*
 * Stores one ORMLite row for each user in a gather, with a flag for whether that user is in
 * session. The row key is built from the gather and user ids, so the same pair always maps to the
 * same row.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "GatherParticipantsTable")
public class GatherParticipantsTable {

    public static final String ROW_ID_FIELD_NAME = "rowId";
    public static final String GATHER_ID_FIELD_NAME = "gatherId";
    public static final String USER_ID_FIELD_NAME = "userId";
    public static final String INSESSION_PARTICIPANT_FIELD_NAME = "isInsession";

    @DatabaseField(canBeNull = false, id = true)
    private String rowId;
    
    @DatabaseField
    private String gatherId;
    
    @DatabaseField
    private String userId;
    
    /**
     * Primitive, so it defaults to false; the column is named isInsession, matching
     * INSESSION_PARTICIPANT_FIELD_NAME.
     */
    @DatabaseField
    protected boolean isInsession;

    public GatherParticipantsTable() {}
    
    /**
     * Arguments come user first and gather second, but the key puts the gather id first: userId
     * "u7" with gatherId "g1" gives rowId "g1_u7", and a null id appears as the text "null".
     */
    public GatherParticipantsTable(String userId, String gatherId) {
        super();
        this.rowId = gatherId + "_" + userId;
        this.userId = userId;
        this.gatherId = gatherId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getGatherId() {
        return gatherId;
    }

    public void setGatherId(String gatherId) {
        this.gatherId = gatherId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isInsession() {
        return isInsession;
    }

    public void setIsInsession(boolean isInsession) {
        this.isInsession = isInsession;
    }

    @Override
    public String toString() {
        return "GatherParticipantsTable{" +
                "rowId='" + rowId + '\'' +
                ", gatherId='" + gatherId + '\'' +
                ", userId='" + userId + '\'' +
                ", isInsession=" + isInsession +
                '}';
    }
}
