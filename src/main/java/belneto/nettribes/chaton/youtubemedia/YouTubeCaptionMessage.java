package belneto.nettribes.chaton.youtubemedia;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.BaseCaptionedMessage;
import belneto.nettribes.chaton.model.LocalPathCallback;
import belneto.nettribes.chaton.model.SendableMessage;

/**
 * A YouTube video shared in a chat, with the text it was shared with. A new video is sent by its
 * video id; a forwarded one by the media id it already has.
 */
public class YouTubeCaptionMessage extends BaseCaptionedMessage implements SendableMessage {

    private final String videoId;
    private final String mediaId;

    public YouTubeCaptionMessage(String videoId, String mediaId) {
        this.videoId = videoId;
        this.mediaId = mediaId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Adds the message to the conversation and hands it to the sender.
     */
    public ChatMessage createChatMessage(Conversation conversation) {
        String caption = (text == null) ? "" : text;
        if (mediaId != null) {
            return conversation.forwardYoutube(mediaId, caption);
        }
        return conversation.sendYoutubeVideo(videoId, caption);
    }

    @Override
    public ChatMessage toChatMessage(Conversation conversation) {
        return createChatMessage(conversation);
    }

    @Override
    public void uploadContent(Conversation conversation) {
    }

    @Override
    public void fetchLocalPath(Conversation conversation, LocalPathCallback callback) {
    }

    @Override
    public boolean isCaptionable() {
        return false;
    }

    @Override
    public boolean isForward() {
        return mediaId != null;
    }
}
