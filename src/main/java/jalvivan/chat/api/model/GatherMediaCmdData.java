package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media START or PLAY command, sent as JSON. The other gather media commands
 * extend it with their own fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaCmdData extends GatherCmdData {
    private String mediaId;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaCmdData() {
    }

    public GatherMediaCmdData(String gatherId, String mediaId) {
        super(gatherId);
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public String toString() {
        // getSimpleName gives the runtime class, and moreFields() goes just before the brace. For
        // example: GatherMediaSyncCmdData{gatherId=g1, mediaId=m1, time=1500,
        // gatherMediaState=PLAYING}.
        return getClass().getSimpleName() + "{" + "gatherId=" + getGatherId() + ", mediaId=" + mediaId + moreFields() + "}";
    }

    /**
     * The fields a subclass adds, for toString, each as ", name=value".
     */
    String moreFields() {
        // START and PLAY add no fields, so they print only gatherId and mediaId.
        return "";
    }
}
