package belneto.nettribes.chaton.youtubemedia;

import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.model.ChatOnMessage;
import belneto.nettribes.chaton.model.MessageFactory;

/**
 * Builds the message for a YouTube link shared into the app.
 */
public class YouTubeCaptionFactory implements MessageFactory {

    private String videoId;

    public YouTubeCaptionFactory(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage message = new YouTubeCaptionMessage(videoId, null);
        // YouTube videos are media messages, like posts.
        message.setContentType(MessageContentType.MEDIA);
        return message;
    }
}
