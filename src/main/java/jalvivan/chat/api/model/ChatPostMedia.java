/*
 * Media item that points at a post. The post id is pulled from the stored row's link details when
 * the object is built. Each preview request loads the post's cover image through the shared API
 * client and turns it into a thumbnail with ChatMessageUtils.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;

import belneto.nettribes.contentprovider.ApiClientHolder;

import java.util.logging.Level;

public class ChatPostMedia extends ChatMediaInfo {

    private static final ChatLogger logger = ChatLogger.create(
            ChatPostMedia.class.getSimpleName(), Level.INFO);

    private String postId;

    public ChatPostMedia(ChatMediaTable table, String fromId,
            boolean isSelf, String currCursor, String postTitle) {
        super(table.getMediaId(), table.getMediaType(), postTitle, null,
                table.getUriState(), fromId, isSelf, currCursor);
        postId = ChatMessageUtils.extractPostId(table.getMediaLinkDtls());
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public byte[] getPreview() {
        // A missing post id is only logged; the image load still runs with a null id.
        if (postId == null)
            logger.info("Post id is null for media id: " + getMediaId());
        logger.info("Generating thumbail from post cover. Media id: "
                + getMediaId() + ", Post id: " + postId);
        return generatePreviewFromPostCoverImage(postId);
    }

    /**
     * Nothing is cached, so every getPreview call repeats the image load.
     */
    private byte[] generatePreviewFromPostCoverImage(String postId) {

        return ChatMessageUtils.createThumbnail(ApiClientHolder.getInstance()
                .getApi().getTribeContentApi().loadTribeImage(postId, null));
    }

}
