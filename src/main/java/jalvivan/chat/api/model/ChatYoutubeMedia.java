/*
 * Media item for a YouTube video. The video id is taken from the stored row's link details at
 * construction, and getPreview logs the media and video ids but returns no bytes.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;

import java.util.logging.Level;

public class ChatYoutubeMedia extends ChatMediaInfo {

    private static final ChatLogger logger = ChatLogger.create(
            ChatPostMedia.class.getSimpleName(), Level.INFO);

    private String videoId;

    public ChatYoutubeMedia(ChatMediaTable dbMedia, String fromId,
            boolean isSelf, String currCursor, String youtubeTitle) {
        super(dbMedia.getMediaId(), dbMedia.getMediaType(), youtubeTitle, null,
                dbMedia.getUriState(), fromId, isSelf, currCursor);
        // The id is extracted once here; setVideoId can replace it later, and getPreview uses
        // whatever value is current.
        videoId = ChatMessageUtils.extractVideoId(dbMedia.getMediaLinkDtls());
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public byte[] getPreview() {
        // A null video id is only logged, and the result is null whether or not an id exists.
        if (videoId == null)
            logger.info("Video id is null for media id: " + getMediaId());
        logger.info("Getting thumbail from Youtube. Media id: " + getMediaId()
                + ", Video id: " + videoId);
        return generatePreviewForYoutubeVideo(videoId);
    }

    private byte[] generatePreviewForYoutubeVideo(String videoId) {
        // No preview is generated for YouTube videos
        return null;
    }

}
