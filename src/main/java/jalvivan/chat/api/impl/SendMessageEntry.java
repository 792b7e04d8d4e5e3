/*
 * Queue callback behind saveMessageAsync and newMessageWithTransformation for plain text messages.
 * The insert step fills the row with the caller's text, timestamp and optional media tag. After
 * the save it records the transformation data and records the conversation. It then gives a
 * ChatMessage to the optional listener if that listener is still reachable, and sends a
 * TransformationMessage through MessageSender.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.TransformationMessage;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.lang.ref.WeakReference;
import java.util.Date;

class SendMessageEntry implements MessageListener {

    final String text;
    /**
     * Holds the referenceId passed to saveMessageAsync.
     */
    final String mediaTag;
    final ConversationType convType;
    final Date date;
    final String conversationId;
    /**
     * Passed to recordTransformation as srcReference, so when it is set it takes precedence over
     * transformation.
     */
    final String userProvidedId;
    final TransformationBase transformation;
    /**
     * Weak holder; it holds null when no listener was given.
     */
    final WeakReference<ChatOnMediaListener> callback;
    
    final ChatMessageSender outer;
    
    SendMessageEntry(ChatMessageSender sender, String text, String mediaTag, ConversationType cty, Date date, String convId, String userProvidedId
            , TransformationBase transform, WeakReference<ChatOnMediaListener> listener) {
        
        this.outer = sender;
        
        this.text = text;
        this.mediaTag = mediaTag;
        this.convType = cty;
        this.date = date;
        this.conversationId = convId;
        this.userProvidedId = userProvidedId;
        this.transformation = transform;
        
        this.callback = listener;
    }
    
    @Override
    public void onMessageInserted(MessageTable entry) {
        
        entry.setFromId(outer.context.getSelfUserId());
        entry.setMessgeType(MessageType.MAIN_MESSAGE);
        entry.setContentType(MessageContentType.PLAIN_TEXT);
        entry.setMessage(text);
        
        entry.setMediaTag(mediaTag);
        entry.setConvType(convType);
        // Uses the caller's date rather than the current time, unlike the media entries.
        entry.setTxTimestamp(date);
        
        // When the message carries a mediaTag that no message in this conversation holds, a
        // missing-media record is added for it before the row is saved.
        if(mediaTag != null) outer.db.addMissingMediaIfNoMessage(mediaTag, conversationId);
    }
    
    @Override
    public void onMessageUpdated(MessageTable entry) {
        
        ChatMessageSender.log.info("Main message entry after save: " +  entry);

        // Group conversations are addressed with a "chat-" prefix
        String cursorConvId = convType.equals(ConversationType.GROUP) ? "chat-" + conversationId : conversationId;
        
        // Must run before the getTransformation read below so the listener's message includes what
        // was just stored.
        ChatMessageSender.access$2300(outer, entry.getMessageId(), userProvidedId, transformation);
        
        outer.db.createConversation(conversationId, convType, entry, entry.getTxTimestamp());
        
        // Null when no listener was given or it has been collected; then only the send proceeds.
        ChatOnMediaListener mediaListener = callback.get();
        if(mediaListener != null) {

            TransformationBase t = outer.db.getTransformation(entry.getMessageId());
            ChatMessage msg = new ChatMessage(entry, null, false, false, t != null, t);
            mediaListener.handleMessage(msg);
        }
        
        // Sent whatever the listener outcome.
        TransformationMessage txMessage = new TransformationMessage(entry, outer.eventListener, userProvidedId, transformation);
        outer.sender.sendMessage(cursorConvId, txMessage);
    }
}
