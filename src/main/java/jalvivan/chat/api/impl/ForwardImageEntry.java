/*
 * Queue callback that forwardImage submits to send an image already stored under an existing media
 * id. The insert step checks that the media row exists and stamps the row as a media message from
 * the current user, with the caption. The update step clears the missing-media record, records the
 * conversation, fills the caller's ChatMessage and hands the row to
 * ChatMediaUploader.queueForward.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class ForwardImageEntry implements MessageListener {

    final String mediaId;
    final String caption;
    final ConversationType convType;
    final String conversationId;
    /**
     * Caller-owned holder, empty until the update step copies the saved message into it.
     */
    final ChatMessage message;
    
    final ChatMessageSender outer;
    
    ForwardImageEntry(ChatMessageSender sender, String mediaId, String caption, ConversationType cty, String convId, ChatMessage msg) {
        
        this.outer = sender;
        
        this.mediaId = mediaId;
        this.caption = caption;
        this.convType = cty;
        this.conversationId = convId;
        this.message = msg;
    }
    
    @Override
    public void onMessageInserted(MessageTable entry) {
    
        ChatMessageSender.log.info("Forward image on prepare entry");
        
        ChatMediaTable mediaEntry = outer.db.getMediaById(mediaId);
        if(mediaEntry == null) {
            
            // Aborts the submit. The update step never runs, so forwardImage returns null.
            throw new RuntimeException("Src media entry with media id: " + mediaId + " is invalid");
        }

        Date txTime = new Date();

        entry.setFromId(outer.context.getSelfUserId());
        entry.setMessgeType(MessageType.MAIN_MESSAGE);
        entry.setContentType(MessageContentType.MEDIA);
        entry.setMessage(caption);
        
        entry.setConvType(convType);
        // Transmit time is taken now, not from a caller value.
        entry.setTxTimestamp(txTime);
        
        // No new media record is made; the forwarded message points at the source media id.
        entry.setMediaId(mediaId);
    }

    @Override
    public void onMessageUpdated(MessageTable entry) {
        
        ChatMessageSender.log.info("Forward image on save");
        
        ChatMessageSender.log.info("Main message entry after save: " +  entry);
        
        // Removes any missing-media record for this media in this conversation before the
        // conversation is updated.
        outer.db.deleteMissingMedia(conversationId, mediaId);

        String cursorConvId = convType.equals(ConversationType.GROUP) ? "chat-" + conversationId : conversationId;
        
        outer.db.createConversation(conversationId, convType, entry, entry.getTxTimestamp());
        
        ChatMessage clientMsg = outer.messageConverter.toChatMessage(entry);
        
        // Populates the caller-held message that forwardImage returns.
        message.copyFrom(clientMsg);
        
        outer.dispatcher.queueForward(entry, mediaId);
    }
}
