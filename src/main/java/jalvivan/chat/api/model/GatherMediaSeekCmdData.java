package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media SEEK command with the position sought, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaSeekCmdData {
    private String gatherId;
    private String mediaId;
    private long time;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaSeekCmdData() {
    }

    public GatherMediaSeekCmdData(String gatherId, String mediaId, long time) {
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
        return "GatherMediaSeekCmdData{" + "gatherId=" + gatherId + ", mediaId=" + mediaId + ", time=" + time + "}";
    }
}
