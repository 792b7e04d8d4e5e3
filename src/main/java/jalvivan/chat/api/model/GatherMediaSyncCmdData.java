package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import jalvivan.chat.api.model.enums.GatherMediaState;

/**
 * Data of a gather media PERIODIC_SYNC command: position and playback state, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaSyncCmdData {
    private String gatherId;
    private String mediaId;
    private long time;
    private GatherMediaState gatherMediaState;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaSyncCmdData() {
    }

    public GatherMediaSyncCmdData(String gatherId, String mediaId, long time, GatherMediaState gatherMediaState) {
        this.gatherId = gatherId;
        this.mediaId = mediaId;
        this.time = time;
        this.gatherMediaState = gatherMediaState;
    }

    public String getGatherId() {
        return gatherId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public long getTime() {
        return time;
    }

    public GatherMediaState getGatherMediaState() {
        return gatherMediaState;
    }

    @Override
    public String toString() {
        return "GatherMediaSyncCmdData{" + "gatherId=" + gatherId + ", mediaId=" + mediaId + ", time=" + time + ", gatherMediaState=" + gatherMediaState + "}";
    }
}
