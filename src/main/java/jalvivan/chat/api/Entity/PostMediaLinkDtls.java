package jalvivan.chat.api.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The media link details of a post media entry, stored as JSON in ChatMediaTable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostMediaLinkDtls {
    private String postId;

    /**
     * Used by JSON deserialisation.
     */
    public PostMediaLinkDtls() {
    }

    public PostMediaLinkDtls(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
