/*
 * Queue callback for sendPost. The insert step creates a media record keyed by transmit time and
 * the current user, storing the post's link details as the record's third argument, and links the
 * row to it. After the save it records the conversation, fills the caller's ChatMessage, schedules
 * the details upload on ChatMediaUploader, and sends the row through MessageSender as a
 * MediaChatFragmenter.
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

class SendPostEntry implements MessageListener {

    final String text;
    final ConversationType convType;
    /**
     * Holds the postMediaLinkDtls string from sendPost, not a file path.
     */
    final String localPath;
    final String conversationId;
    final ChatMessage message;
    
    final ChatMessageSender outer;
    
    SendPostEntry(ChatMessageSender sender, String text, ConversationType cty, String localPath, String convId, ChatMessage msg) {
        
        this.outer = sender;
        
        this.text = text;
        this.convType = cty;
        this.localPath = localPath;
        this.conversationId = convId;
        this.message = msg;
    }
    
    @Override
    public void onMessageInserted(MessageTable entry) {
    
        ChatMessageSender.log.info("send post on prepare entry");

        Date txTime = new Date();

        entry.setFromId(outer.context.getSelfUserId());
        entry.setMessgeType(MessageType.MAIN_MESSAGE);
        entry.setContentType(MessageContentType.MEDIA);
        entry.setMessage(text);
        
        entry.setConvType(convType);
        entry.setTxTimestamp(txTime);
        

        // Same key format as SendImageEntry: transmit millis, an underscore, then the self user
        // id, for example 1000_u7.
        String mediaKey = txTime.getTime() + "_" + outer.context.getSelfUserId();
        
        // A null return would throw on the next line and abort the submit, so sendPost would
        // return null.
        ChatMediaTable mediaEntry = outer.db.createMediaRecord(mediaKey, null, localPath);
        
        entry.setMediaId(mediaEntry.getMediaId());
    }

    @Override
    public void onMessageUpdated(MessageTable entry) {
        
        ChatMessageSender.log.info("send post on save");
        
        ChatMessageSender.log.info("Main message entry after save: " +  entry);
        
        String cursorConvId = convType.equals(ConversationType.GROUP) ? "chat-" + conversationId : conversationId;
        
        outer.db.createConversation(conversationId, convType, entry, entry.getTxTimestamp());
        
        ChatMessage clientMsg = outer.messageConverter.toChatMessage(entry);
        
        message.copyFrom(clientMsg);
        
        // Re-read so the uploader and the fragmenter both get the stored media row.
        ChatMediaTable mediaEntry = outer.db.getMediaById(entry.getMediaId());
        
        // The details upload is scheduled before the chat message is sent, and both use the same
        // media row.
        outer.dispatcher.scheduleDetailsUpload(entry, mediaEntry);
        
        MediaChatFragmenter baseTxMessage = new MediaChatFragmenter(entry, outer.eventListener, mediaEntry);
        outer.sender.sendMessage(cursorConvId, baseTxMessage);
    }
}
