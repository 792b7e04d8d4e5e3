/*
 * Queue callback for sendImage with a local image path. The insert step creates a new image media
 * record keyed by transmit time and the current user, and links the row to it. After the save it
 * registers an upload timeout, records the conversation, fills the caller's ChatMessage, and
 * queues the row on ChatMediaUploader for resizing under the conversation's cursor id.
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

class SendImageEntry implements MessageListener {

    final String text;
    final ConversationType convType;
    final String localPath;
    final String conversationId;
    final ChatMessage message;
    
    final ChatMessageSender outer;
    
    SendImageEntry(ChatMessageSender sender, String text, ConversationType cty, String localPath, String convId, ChatMessage msg) {
        
        this.outer = sender;
        
        this.text = text;
        this.convType = cty;
        this.localPath = localPath;
        this.conversationId = convId;
        this.message = msg;
    }
    
    @Override
    public void onMessageInserted(MessageTable entry) {
    
        ChatMessageSender.log.info("send image on prepare entry");

        Date txTime = new Date();

        entry.setFromId(outer.context.getSelfUserId());
        entry.setMessgeType(MessageType.MAIN_MESSAGE);
        entry.setContentType(MessageContentType.MEDIA);
        entry.setMessage(text);
        
        entry.setConvType(convType);
        entry.setTxTimestamp(txTime);
        

        // The key is the transmit millis, an underscore, then the self user id: at 1000 ms for
        // user u7 it is 1000_u7.
        String mediaKey = txTime.getTime() + "_" + outer.context.getSelfUserId();
        
        ChatMediaTable mediaEntry = outer.db.createImageMediaRecord(mediaKey, localPath, (String)null);
        
        // Assumes createImageMediaRecord returned an entry; a null here would throw and fail the
        // whole submit.
        entry.setMediaId(mediaEntry.getMediaId());
    }

    @Override
    public void onMessageUpdated(MessageTable entry) {
        
        ChatMessageSender.log.info("send image on save");
        
        ChatMessageSender.log.info("Main message entry after save: " +  entry);
        
        // Registers the row in the pending store and schedules the upload timeout task, using ids
        // that exist only after the save.
        ChatMessageSender.access$2800(outer, entry.getMessageId(), entry.getMediaId(), entry.getConvId());

        // Group conversation c5 becomes chat-c5 for queueResize; peer ids pass through unchanged.
        String cursorConvId = convType.equals(ConversationType.GROUP) ? "chat-" + conversationId : conversationId;
        
        outer.db.createConversation(conversationId, convType, entry, entry.getTxTimestamp());
        
        ChatMessage clientMsg = outer.messageConverter.toChatMessage(entry);
        
        // Fills the caller's ChatMessage, which the waiting sendImage call reads after its Future
        // completes.
        message.copyFrom(clientMsg);
        
        // Handed off last, after the caller's holder is filled.
        outer.dispatcher.queueResize(entry, cursorConvId);
    }
}
