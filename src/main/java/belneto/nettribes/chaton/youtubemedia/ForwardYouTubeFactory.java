/*
 * Creates messages that forward an existing YouTube media item: each create call builds a new
 * caption message from the stored video and media ids, marked as media content.
 */
package belneto.nettribes.chaton.youtubemedia;

import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.model.ChatOnMessage;
import belneto.nettribes.chaton.model.MessageFactory;

/**
 * Builds forward messages for a YouTube video that is already chat media.
 */
public class ForwardYouTubeFactory implements MessageFactory {

    private String videoId;
    private String mediaId;

    public ForwardYouTubeFactory(String videoId, String mediaId) {
        this.videoId = videoId;
        this.mediaId = mediaId;
    }

    @Override
    public ChatOnMessage create() {
        // Unlike YouTubeCaptionFactory, which passes null, this passes the known media id along
        // with the video id.
        ChatOnMessage message = new YouTubeCaptionMessage(videoId, mediaId);
        message.setContentType(MessageContentType.MEDIA);
        return message;
    }
}
