package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Media id and uri of a MEDIA_URI_UPDATE message, read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChatMediaUriInfo {
    private String mediaId;
    private String mediaUri;

    /**
     * Used by JSON deserialisation.
     */
    public ChatMediaUriInfo() {
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    @Override
    public String toString() {
        return "ChatMediaUriInfo{" + "mediaId=" + mediaId + ", mediaUri=" + mediaUri + "}";
    }
}
