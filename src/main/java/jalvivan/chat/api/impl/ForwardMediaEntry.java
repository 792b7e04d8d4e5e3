/*
 * Forwards existing media into a conversation as a new MEDIA message that reuses the source media
 * id instead of creating a media record. onMessageInserted checks that the media exists and fills
 * the row. onMessageUpdated clears the target's missing-media record, calls createConversation and
 * copies the converted row into the caller's ChatMessage. It then sends the row through a
 * MediaChatFragmenterV2 together with the stored media entry.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.MediaChatFragmenterV2;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class ForwardMediaEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String forwardedFromMediaId;
    final String imageCaption;
    final ConversationType conversationType;
    final String conversationId;
    final ChatMessage msg;

    ForwardMediaEntry(ChatMessageSender chatMessageSender, String forwardedFromMediaId, String subject, ConversationType conversationType, String receiverId, ChatMessage chatMessage) {
        this.chatMessageSender = chatMessageSender;
        this.forwardedFromMediaId = forwardedFromMediaId;
        this.imageCaption = subject;
        this.conversationType = conversationType;
        this.conversationId = receiverId;
        this.msg = chatMessage;
    }

    @Override
    public void onMessageInserted(MessageTable msg) {
        ChatMessageSender.log.info("Forward youtube on prepare entry");
        // Fails with a RuntimeException when the source media id has no media row, before any
        // field of the row is filled in.
        if (this.chatMessageSender.db.getMediaById(this.forwardedFromMediaId) == null) {
            throw new RuntimeException("Src media entry with media id: " + this.forwardedFromMediaId + " is invalid");
        }
        // The timestamp is taken when the row is filled rather than passed in; onMessageUpdated
        // reuses it through getTxTimestamp.
        Date now = new Date();
        msg.setFromId(this.chatMessageSender.context.getSelfUserId());
        msg.setMessgeType(MessageType.MAIN_MESSAGE);
        msg.setContentType(MessageContentType.MEDIA);
        msg.setMessage(this.imageCaption);
        msg.setConvType(this.conversationType);
        msg.setTxTimestamp(now);
        msg.setMediaId(this.forwardedFromMediaId);
    }

    @Override
    public void onMessageUpdated(MessageTable msg) {
        ChatMessageSender.log.info("Forward post on save");
        ChatMessageSender.log.info("Main message entry after save: " + msg);
        // Drops the missing-media record of the media in the target conversation. No upload is
        // started here.
        this.chatMessageSender.db.deleteMissingMedia(this.conversationId, this.forwardedFromMediaId);
        String receiverId = this.conversationId;
        if (this.conversationType.equals(ConversationType.GROUP)) {
            receiverId = "chat-" + this.conversationId;
        }
        this.chatMessageSender.db.createConversation(this.conversationId, this.conversationType, msg, msg.getTxTimestamp());
        // Writes into the ChatMessage handed to the constructor, so the caller's object reflects
        // the converted, stored row.
        this.msg.copyFrom(this.chatMessageSender.messageConverter.toChatMessage(msg));
        // Looked up by the row's media id, which is forwardedFromMediaId as set in
        // onMessageInserted.
        ChatMediaTable mediaEntry = this.chatMessageSender.db.getMediaById(msg.getMediaId());
        this.chatMessageSender.sender.sendMessage(receiverId, new MediaChatFragmenterV2(msg, this.chatMessageSender.eventListener, mediaEntry));
    }
}
