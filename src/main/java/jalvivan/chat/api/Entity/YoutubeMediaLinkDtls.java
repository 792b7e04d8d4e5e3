package jalvivan.chat.api.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The media link details of a YouTube video media entry, stored as JSON in ChatMediaTable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YoutubeMediaLinkDtls {
    private String videoId;

    /**
     * Used by JSON deserialisation.
     */
    public YoutubeMediaLinkDtls() {
    }

    public YoutubeMediaLinkDtls(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
