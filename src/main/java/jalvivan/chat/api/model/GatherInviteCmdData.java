package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import jalvivan.chat.api.model.enums.ChatMediaType;

/**
 * Data of a gather INVITE command: the gather and the media it plays, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherInviteCmdData extends GatherMediaCmdData {
    private ChatMediaType mediaType;
    private String mediaLinkDtls;

    /**
     * Used by JSON deserialisation.
     */
    public GatherInviteCmdData() {
    }

    public GatherInviteCmdData(String gatherId, String mediaId, ChatMediaType mediaType, String mediaLinkDtls) {
        super(gatherId, mediaId);
        this.mediaType = mediaType;
        this.mediaLinkDtls = mediaLinkDtls;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public String getMediaLinkDtls() {
        return mediaLinkDtls;
    }

    @Override
    String moreFields() {
        return ", mediaType=" + mediaType + ", mediaLinkDtls=" + mediaLinkDtls;
    }
}
