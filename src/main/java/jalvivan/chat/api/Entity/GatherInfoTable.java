/*
 * Records one gather as an ORMLite row keyed by gather id: the conversation and media ids it
 * relates to, its state, the initiator's user id, the last sync time and invite details. The
 * two-argument constructor fills only the key and conversation id. The other columns stay null, or
 * false for the rejection flag, until their setters are called. Both Date columns are saved as
 * epoch milliseconds.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.GatherState;

import java.util.Date;

@DatabaseTable(tableName = "GatherInfoTable")
public class GatherInfoTable {

    /**
     * Each value equals its field name and so the ORMLite column name; the later constants drop
     * the FIELD_NAME suffix but follow the same rule.
     */
    public static final String GATHER_ID_FIELD_NAME = "gatherId";
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String MEDIA_ID_FIELD_NAME = "mediaId";
    public static final String GATHER_STATE_FIELD_NAME = "gatherState";
    public static final String INITIATOR_USER_ID = "initiatorUid";
    public static final String LAST_SYNC_TIMESTAMP = "lastSyncTimestamp";
    public static final String INVITE_TIMESTAMP = "inviteTimestamp";
    public static final String INVITE_REJECTED = "inviteRejected";

    /**
     * Primary key; it must be non-null and unique across rows.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String gatherId;

    @DatabaseField
    private String convId;

    @DatabaseField
    private String mediaId;

    @DatabaseField
    private GatherState  gatherState;
    
    @DatabaseField
    private String initiatorUid;
    
    /**
     * DATE_LONG saves the Date as milliseconds since the epoch in a numeric column, so a time 1.5
     * seconds after the epoch is saved as 1500.
     */
    @DatabaseField(dataType = DataType.DATE_LONG)
    private Date lastSyncTimestamp;
    
    /**
     * Explicitly nullable; while no invite time is set, the column holds null rather than 0.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DATE_LONG)
    private Date inviteTimestamp;
    
    /**
     * Primitive boolean, so this column never holds null; a new object starts as false.
     */
    @DatabaseField
    private boolean inviteRejected;

    public GatherInfoTable() {}

    public GatherInfoTable(String gatherId, String convId) {
        super();
        this.gatherId = gatherId;
        this.convId = convId;
    }

    public String getGatherId() {
        return gatherId;
    }

    public void setGatherId(String gatherId) {
        this.gatherId = gatherId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public GatherState getGatherState() {
        return gatherState;
    }

    public void setGatherState(GatherState gatherState) {
        this.gatherState = gatherState;
    }

    public String getInitiatorUid() {
        return initiatorUid;
    }

    public void setInitiatorUid(String initiatorUid) {
        this.initiatorUid = initiatorUid;
    }

    public Date getLastSyncTimestamp() {
        return lastSyncTimestamp;
    }

    public void setLastSyncTimestamp(Date lastSyncTimestamp) {
        this.lastSyncTimestamp = lastSyncTimestamp;
    }

    public Date getInviteTimestamp() {
        return inviteTimestamp;
    }

    public void setInviteTimestamp(Date inviteTimestamp) {
        this.inviteTimestamp = inviteTimestamp;
    }

    public boolean isInviteRejected() {
        return inviteRejected;
    }

    public void setInviteRejected(boolean inviteRejected) {
        this.inviteRejected = inviteRejected;
    }
    
    

    @Override
    public String toString() {
        return "GatherInfoTable{" +
                "gatherId='" + gatherId + '\'' +
                ", convId='" + convId + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", gatherState=" + gatherState +
                ", initiatorUid='" + initiatorUid + '\'' +
                ", lastSyncTimestamp=" + lastSyncTimestamp +
                ", inviteTimestamp=" + inviteTimestamp +
                ", inviteRejected=" + inviteRejected +
                '}';
    }
}
