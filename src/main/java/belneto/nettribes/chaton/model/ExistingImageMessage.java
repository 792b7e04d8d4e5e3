/*
 * An image message that forwards existing media by its id instead of sending the file, and that
 * offers no caption. toChatMessage returns null when the image has no local path or the file does
 * not exist there, so callers must handle a null result.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.UserTaggedImage;

import java.io.File;

public class ExistingImageMessage extends ImageMessage implements SendableMessage, MediaCaptionEditor {

    private String mediaId;

    public ExistingImageMessage(UserTaggedImage mediaItem, String mediaId) {
        super(mediaItem);
        this.mediaId = mediaId;
    }

    @Override
    public ChatMessage toChatMessage(Conversation conversation) {
        String filePath = mediaItem.getPath();
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        // The local file is only checked for presence; the send itself goes by mediaId.
        return conversation.forwardImage(mediaId, null);
    }

    @Override
    public boolean isCaptionable() {
        return false;
    }

    @Override
    public boolean isForward() {
        return true;
    }
}
