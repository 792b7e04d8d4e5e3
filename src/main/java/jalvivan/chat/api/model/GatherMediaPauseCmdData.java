package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media PAUSE command with the position it paused at, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaPauseCmdData {
    private String gatherId;
    private String mediaId;
    private long time;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaPauseCmdData() {
    }

    public GatherMediaPauseCmdData(String gatherId, String mediaId, long time) {
        this.gatherId = gatherId;
        this.mediaId = mediaId;
        this.time = time;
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

    @Override
    public String toString() {
        return "GatherMediaPauseCmdData{" + "gatherId=" + gatherId + ", mediaId=" + mediaId + ", time=" + time + "}";
    }
}
