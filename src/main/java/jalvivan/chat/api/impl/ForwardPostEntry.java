/*
 * Sends a previously stored post to a conversation on behalf of newForwardedMessage. The insert
 * step rejects an unknown media id and fills the row as a media message from the current user,
 * with the caption and the current time. After the save it clears the missing-media record,
 * records the conversation and fills the caller's ChatMessage. It then sends the row straight
 * through MessageSender as a MediaChatFragmenter, without going through ChatMediaUploader.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.MediaChatFragmenter;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

/**
 * Queue callback that forwards a post by an existing media id. Its constructor's second argument
 * is the post's media id, which newForwardedMessage passes there.
 */
class ForwardPostEntry implements MessageListener {

    final String mediaId;
    final String caption;
    final ConversationType convType;
    final String conversationId;
    final ChatMessage message;
    
    final ChatMessageSender outer;
    
    ForwardPostEntry(ChatMessageSender sender, String mediaId, String caption, ConversationType cty, String convId, ChatMessage msg) {
        
        this.outer = sender;
        
        this.mediaId = mediaId;
        this.caption = caption;
        this.convType = cty;
        this.conversationId = convId;
        this.message = msg;
    }
    
    @Override
    public void onMessageInserted(MessageTable entry) {
    
        ChatMessageSender.log.info("Forward post on prepare entry");
        
        ChatMediaTable mediaEntry = outer.db.getMediaById(mediaId);
        if(mediaEntry == null) {
            
            // Thrown before any field is set, so the update step does not run and the caller gets
            // null.
            throw new RuntimeException("Src media entry with media id: " + mediaId + " is invalid");
        }

        Date txTime = new Date();

        entry.setFromId(outer.context.getSelfUserId());
        entry.setMessgeType(MessageType.MAIN_MESSAGE);
        entry.setContentType(MessageContentType.MEDIA);
        entry.setMessage(caption);
        
        entry.setConvType(convType);
        entry.setTxTimestamp(txTime);
        
        entry.setMediaId(mediaId);
    }

    @Override
    public void onMessageUpdated(MessageTable entry) {
        
        ChatMessageSender.log.info("Forward post on save");
        
        ChatMessageSender.log.info("Main message entry after save: " +  entry);
        
        outer.db.deleteMissingMedia(conversationId, mediaId);

        // Group ids get the chat- prefix: conversation g42 is sent to chat-g42, while peer ids are
        // used unchanged.
        String cursorConvId = convType.equals(ConversationType.GROUP) ? "chat-" + conversationId : conversationId;
        
        outer.db.createConversation(conversationId, convType, entry, entry.getTxTimestamp());
        
        ChatMessage clientMsg = outer.messageConverter.toChatMessage(entry);
        
        // Fills the holder that newForwardedMessage checks for a message id.
        message.copyFrom(clientMsg);
        
        // Re-read by the saved row's media id, which the insert step set to mediaId.
        ChatMediaTable mediaEntry = outer.db.getMediaById(entry.getMediaId());
        
        MediaChatFragmenter baseTxMessage = new MediaChatFragmenter(entry, outer.eventListener, mediaEntry);
        // Sent only after the conversation and the caller's copy are done.
        outer.sender.sendMessage(cursorConvId, baseTxMessage);
    }
}
