/*
 * Chat-side hooks for one media type: a sender set up by initSender and dropped by releaseSender,
 * mapping from direction to message kind, and display metadata.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.enums.MessageDirection;

import belneto.nettribes.chaton.ChatMessageKind;

public interface MediaChatSupport {
    MediaSender getSender();

    void initSender();

    void releaseSender();

    ChatMessageKind mapDirection(MessageDirection direction);

    boolean isPreviewable();

    String getClickEvent();

    String getTypeName();
}
