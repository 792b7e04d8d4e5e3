package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMessage;

/**
 * Rendering side of a chat host: the view that holds tagged users, the media the messages are
 * about, and the pointer state sent with a tagged message.
 */
public interface ChatMessageRenderer {
    View getContainerView();
    String getCaption();
    SendPointerInfo getHolder();
    void bindMessage(ChatMessage message);
    boolean canShowPreview();
}
