/*
 * Sends a new MEDIA message built from a media URI. onMessageInserted creates a media record for
 * the URI and stores its id on the row. onMessageUpdated calls createConversation, copies the
 * converted row into the caller's ChatMessage and schedules a details upload for the media entry.
 * It then sends the row through MediaChatFragmenterV2.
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

class SendMediaPostEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String imageCaption;
    final ConversationType conversationType;
    final String mediaUri;
    final String conversationId;
    final ChatMessage msg;

    SendMediaPostEntry(ChatMessageSender chatMessageSender, String subject, ConversationType conversationType, String mediaUri, String receiverId, ChatMessage chatMessage) {
        this.chatMessageSender = chatMessageSender;
        this.imageCaption = subject;
        this.conversationType = conversationType;
        this.mediaUri = mediaUri;
        this.conversationId = receiverId;
        this.msg = chatMessage;
    }

    @Override
    public void onMessageInserted(MessageTable msg) {
        ChatMessageSender.log.info("send post on prepare entry");
        Date now = new Date();
        msg.setFromId(this.chatMessageSender.context.getSelfUserId());
        msg.setMessgeType(MessageType.MAIN_MESSAGE);
        msg.setContentType(MessageContentType.MEDIA);
        msg.setMessage(this.imageCaption);
        msg.setConvType(this.conversationType);
        msg.setTxTimestamp(now);
        // The first argument to createYoutubeMediaRecord joins the send time in milliseconds and
        // the own user id with an underscore, so 1000 and u1 give "1000_u1"; the second argument
        // is passed as null.
        msg.setMediaId(this.chatMessageSender.db.createYoutubeMediaRecord(now.getTime() + "_" + this.chatMessageSender.context.getSelfUserId(), null, this.mediaUri).getMediaId());
    }

    @Override
    public void onMessageUpdated(MessageTable msg) {
        ChatMessageSender.log.info("send youtube video on save");
        ChatMessageSender.log.info("Main message entry after save: " + msg);
        String receiverId = this.conversationId;
        if (this.conversationType.equals(ConversationType.GROUP)) {
            receiverId = "chat-" + this.conversationId;
        }
        this.chatMessageSender.db.createConversation(this.conversationId, this.conversationType, msg, msg.getTxTimestamp());
        // Updates the ChatMessage given to the constructor in place, so the caller sees the stored
        // row's values.
        this.msg.copyFrom(this.chatMessageSender.messageConverter.toChatMessage(msg));
        ChatMediaTable uploadEntry = this.chatMessageSender.db.getMediaById(msg.getMediaId());
        // Scheduled before sendMessage with the same media entry the fragmenter receives; that
        // entry is looked up by the media id set in onMessageInserted.
        this.chatMessageSender.dispatcher.scheduleDetailsUpload(msg, uploadEntry);
        this.chatMessageSender.sender.sendMessage(receiverId, new MediaChatFragmenterV2(msg, this.chatMessageSender.eventListener, uploadEntry));
    }
}
