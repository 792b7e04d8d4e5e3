package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import jalvivan.chat.api.model.enums.ChatMediaType;

/**
 * Data of a gather INVITE command: the gather and the media it plays, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherInviteCmdData {
    private String gatherId;
    private String mediaId;
    private ChatMediaType mediaType;
    private String mediaLinkDtls;

    /**
     * Used by JSON deserialisation.
     */
    public GatherInviteCmdData() {
    }

    public GatherInviteCmdData(String gatherId, String mediaId, ChatMediaType mediaType, String mediaLinkDtls) {
        this.gatherId = gatherId;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.mediaLinkDtls = mediaLinkDtls;
    }

    public String getGatherId() {
        return gatherId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public String getMediaLinkDtls() {
        return mediaLinkDtls;
    }

    @Override
    public String toString() {
        return "GatherInviteCmdData{" + "gatherId=" + gatherId + ", mediaId=" + mediaId + ", mediaType=" + mediaType + ", mediaLinkDtls=" + mediaLinkDtls + "}";
    }
}
