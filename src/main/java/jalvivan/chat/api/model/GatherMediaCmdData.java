package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media START or PLAY command, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaCmdData {
    private String gatherId;
    private String mediaId;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaCmdData() {
    }

    public GatherMediaCmdData(String gatherId, String mediaId) {
        this.gatherId = gatherId;
        this.mediaId = mediaId;
    }

    public String getGatherId() {
        return gatherId;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String toString() {
        return "GatherMediaCmdData{" + "gatherId=" + gatherId + ", mediaId=" + mediaId + "}";
    }
}
