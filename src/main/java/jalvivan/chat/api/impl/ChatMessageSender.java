/*
 * Implements the outgoing side of chat: send, forward and group-control calls build a
 * MessageListener entry and hand it to uploadHandler.submitOutgoing keyed by conversation id. The
 * entry classes in this package then fill the message row, reach back into this class's
 * package-private fields (db, context, sender, dispatcher, messageConverter, eventListener) after
 * the save, and pass the saved row on to MessageSender or ChatMediaUploader. The blocking variants
 * wait on the returned Future and return the ChatMessage the entry filled in, or null. Delivery
 * and failure callbacks go through MessageSender and the TxMessageFactory. Construction first
 * scans the database for unsent messages and stored media.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatDatabaseOps;
import jalvivan.chat.api.ChatMarker;
import jalvivan.chat.api.ChatMediaOps;
import jalvivan.chat.api.ChatMessageOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.ObjectMapperProvider;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.Entity.TransformationTable;
import jalvivan.chat.api.impl.messaging.BaseTxMessage;
import jalvivan.chat.api.impl.messaging.MessageSender;
import jalvivan.chat.api.impl.messaging.TxMessage;
import jalvivan.chat.api.impl.messaging.TxMessageFactory;
import jalvivan.chat.api.model.ChatCmdCtrlBase;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.GenericChatControlCmd;
import jalvivan.chat.api.model.MissedCallChatCtrlCmd;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.messages.MessageType2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;

public class ChatMessageSender implements ChatMessageOps{

    /**
     * Shared with the entry classes, which log through ChatMessageSender.log.
     */
    static final ChatLogger log = ChatLogger.create(ChatMessageSender.class.getSimpleName(), Level.INFO);

    /**
     * Supplies the app context, the self user id read by the entries, and processAsyncDelayedJob
     * for upload timeouts.
     */
    ChatSender context = null;
    /**
     * Must also implement UserGatherStateStore, because the constructor casts it.
     */
    ChatDatabase db = null;
    /**
     * Passed into the outgoing message objects (TransformationMessage, MediaChatFragmenter) that
     * the entries build.
     */
    ObjectMapperProvider eventListener = null;

    /**
     * Created in the constructor from db and context. Entries send saved rows through it, and
     * delivery callbacks clear its pending entries.
     */
    MessageSender sender = null;
    /**
     * Built over sender. Entries call queueForward, queueResize or scheduleDetailsUpload on it.
     */
    ChatMediaUploader dispatcher = null;
    /**
     * Converts a saved MessageTable row into the ChatMessage that is copied back to blocking
     * callers.
     */
    ChatDatabaseOps messageConverter = null;
    /**
     * Queues entries keyed by conversation id through submitOutgoing, and runs standalone tasks
     * through runAsync.
     */
    MessageWriter uploadHandler = null;

    /**
     * Looked up by message id on server delivery; the lookup may yield null.
     */
    private TxMessageFactory txTracker = null;
    /**
     * Returned by getMediaOps and built once in the constructor.
     */
    private ChatMediaOps chatControl = null;
    
    // Accessors used by the entry classes in this package
    static void access$2300(ChatMessageSender owner, String messageId, String srcReference, TransformationBase transform) {
        // Called by SendMessageEntry once the row has been saved and has its message id.
        owner.recordTransformation(messageId, srcReference, transform);
    }
    
    static void access$2800(ChatMessageSender owner, String messageId, String mediaId, String convId) {
        // Called by SendImageEntry after the save, with the saved row's message, media and
        // conversation ids.
        owner.scheduleDelayedJob(messageId, mediaId, convId);
    }
    
    public ChatMessageSender(ChatSender context, ChatDatabase db, ObjectMapperProvider eventListener, ChatDatabaseOps messageConverter
            , MessageWriter uploadHandler, TxMessageFactory txTracker) {
        // db and context must be assigned before the two startup scans below, which use only those
        // two fields. The sender objects are built afterwards and are not touched by the scans.
        this.context = context;
        this.db = db;
        this.eventListener = eventListener;
        this.messageConverter = messageConverter;
        this.uploadHandler = uploadHandler;
        this.txTracker = txTracker;
        
        // Startup scan that only logs the unsent rows.
        logPendingSetupMessages();
        // Marks every stored media entry as not available and broadcasts an upload error for each
        // one the database reports as changed.
        markPendingMediaUnavailable();
        
        sender = new MessageSender(db, context);
        dispatcher = new ChatMediaUploader(db, sender, eventListener, context, messageConverter, uploadHandler);
        
        // Throws ClassCastException if db does not also implement UserGatherStateStore.
        chatControl = new GatherSendOps(context, uploadHandler, sender, (UserGatherStateStore) db, db);
    }
    
    @Override
    public void markSendFailed(String messageId) {
        
        log.info("Handling msg send failure. Msg Id: " + messageId);
        
        // MessageSender owns the failure handling; this method only logs.
        sender.markSendFailed(messageId);
    }
    
    @Override
    public void markDeliveredToServer(String messageId) {
        
        log.info("Marking msg as delivered to server. Msg Id: " + messageId);
        
        // create may return null. The null case skips finish but still runs the two steps below.
        TxMessage txMsg = txTracker.create(messageId);
        if(txMsg != null) {
            
            log.info("Handling on delivered to server");
            
            txMsg.finish();
        }
        else {
            
            log.info("TxMsg is null. No specific handling for on delivered to server");
        }
        
        // Runs whether or not a TxMessage was found. The row is marked delivered before the id is
        // dropped from MessageSender's pending entries.
        db.markMessageDeliveredToServer(messageId);
        sender.removePending(messageId);
    }
    
    @Override
    public ChatMessage newMessageWithTransformation(String convId, ConversationType convType, String message, Date timestamp
            , String referenceId, String userProvidedId, TransformationBase transform) {
        
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("ChatonMessageType", "ChatonTextMessage");
        // Logs a forward event. saveMessageAsync below logs its own sent event as well, so one
        // call records both.
        FlurryUtils.logFlurryEvent("TwChatonForward",props);
        
        // No listener is passed, so the weak reference inside the entry holds null and
        // SendMessageEntry skips the listener callback.
        Future<MessageTable> f = saveMessageAsync(convId, convType, message, timestamp, null, referenceId, userProvidedId, transform);
        
        try {
            
            // Blocks the calling thread until the queued save completes.
            MessageTable msgEntry = f.get();
            
            // Read back by message id so the returned message carries whatever transformation
            // recordTransformation stored.
            TransformationBase t = db.getTransformation(msgEntry.getMessageId());
            ChatMessage msg = new ChatMessage(msgEntry, null, false, false, t != null, t);
            // A row without a message id yields null. An exception from get, or a null row failing
            // on getMessageId, also ends in the catch and returns null.
            return msg.getMessageId() != null ? msg : null;
        }
        catch(Exception e) {
            return null;
        }
    }
    
    @Override
    public Future<MessageTable> saveMessageAsync(String convId, ConversationType convType, String message
            , Date timestamp, ChatOnMediaListener listener, String referenceId, String userProvidedId, TransformationBase transform) {
        
        HashMap<String, String> props = new HashMap<String, String>();
        // convType must be non-null. The analytics type is GROUP, else admin peer, else plain
        // peer. Source is CAC when referenceId is given and MCV otherwise, so a group reply with
        // referenceId r1 logs ChatonGroup and CAC.
        if(convType.equals(ConversationType.GROUP)) props.put("ChatonType", "ChatonGroup");
        else if(Utils.isAdminUser((NApplication)context.getAppContext(), convId)) props.put("ChatonType", "ChatonP2PTribewayAdmin");
        else props.put("ChatonType", "ChatonP2P");
        if(referenceId != null) props.put("Source", "CAC");
        else props.put("Source", "MCV");
        FlurryUtils.logFlurryEvent("TwChatonMessageSent",props);
        
        // Held weakly so a queued send does not keep the caller's listener alive. If the listener
        // has been collected by the time the row is saved, no callback is made.
        WeakReference<ChatOnMediaListener> ref = new WeakReference<ChatOnMediaListener>(listener);
        // referenceId becomes the entry's mediaTag.
        SendMessageEntry entry = new SendMessageEntry(this, message, referenceId, convType, timestamp, convId, userProvidedId, transform, ref);
        // Returned without waiting, so the caller decides whether to block.
        return uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public ChatMessage sendImage(String convId, ConversationType convType, String relativePath, String caption) {
        
        if(caption != null) {
        	HashMap<String, String> props = new HashMap<String, String>();
        	props.put("ChatonMessageType", "ChatonImageMessage");
        	FlurryUtils.logFlurryEvent("TwChatonCaptionAdded",props);
        }
        // Case-insensitive check: a path such as /x/TribewayImages/a.jpg matches. relativePath
        // must be non-null.
        if(relativePath.toLowerCase().contains("TribewayImages".toLowerCase())) {
            
            log.info("Detected mesage forward from local path");
            
            // Only a path already registered as a media key is forwarded. Any other path falls
            // through to a fresh upload.
            ChatMediaTable srcMediaEntry = db.getMediaByKey(relativePath);
            if(srcMediaEntry != null) {
                
                log.info("Forwarding media. Source media: " + srcMediaEntry);
                
                // The caption event above has already been logged, and forwardImage logs a forward
                // event too.
                return forwardImage(convId, convType, srcMediaEntry.getMediaId(), caption);
            }
        }
        
        // Empty holder that SendImageEntry fills after the row is saved. Its message id stays null
        // if the entry never gets that far.
        ChatMessage msg = new ChatMessage();
        
        SendImageEntry entry = new SendImageEntry(this, caption, convType, relativePath, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        // Any failure while waiting returns null immediately.
        try { f.get(); } catch(Exception ex) { return null; }
        
        // If the entry's insert step throws, copyFrom never runs, so the id stays null and the
        // method returns null even when get did not throw. The other blocking senders below follow
        // the same pattern.
        return msg.getMessageId() != null ? msg : null;
    }

    @Override
    public ChatMessage forwardImage(String convId, ConversationType convType, String mediaId, String caption) {

    	HashMap<String, String> props = new HashMap<String, String>();
    	props.put("ChatonMessageType", "ChatonImageMessage");
    	FlurryUtils.logFlurryEvent("TwChatonForward",props);

        ChatMessage msg = new ChatMessage();
        
        // Reuses mediaId. ForwardImageEntry throws during insert when that id has no media row,
        // which ends in a null return here.
        ForwardImageEntry entry = new ForwardImageEntry(this, mediaId, caption, convType, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        try { f.get(); } catch(Exception ex) { return null; }
        
        return msg.getMessageId() != null ? msg : null;
    }
    
    @Override
    public ChatMessage newForwardedMessage(String convId, ConversationType convType, String mediaId, String caption) {
    	
    	HashMap<String, String> props = new HashMap<String, String>();
    	props.put("ChatonMessageType", "ChatonPostMessage");
    	FlurryUtils.logFlurryEvent("TwChatonForward",props);

        ChatMessage msg = new ChatMessage();
        
        ForwardPostEntry entry = new ForwardPostEntry(this, mediaId, caption, convType, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        try { f.get(); } catch(Exception ex) { return null; }
        
        return msg.getMessageId() != null ? msg : null;
    }
    
    @Override
    public ChatMessage sendYoutubeVideo(String convId, ConversationType convType, String caption, String youtubeMediaLinkDtls) {

    	HashMap<String, String> props = new HashMap<String, String>();
        // The caption event fires only with a caption. The share event below always fires, with
        // the conversation type added to the same map.
        if(caption != null) {
        	props.put("ChatonMessageType", "ChatonYoutubeMessage");
        	FlurryUtils.logFlurryEvent("TwChatonCaptionAdded",props);
        }
        if(convType.equals(ConversationType.GROUP)) props.put("ChatonType", "ChatonGroup");
        else if(Utils.isAdminUser((NApplication)context.getAppContext(), convId)) props.put("ChatonType", "ChatonP2PTribewayAdmin");
        else props.put("ChatonType", "ChatonP2P");
        FlurryUtils.logFlurryEvent("TwYouTubeShared",props);
        
        ChatMessage msg = new ChatMessage();
        
        SendMediaPostEntry entry = new SendMediaPostEntry(this, caption, convType, youtubeMediaLinkDtls, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        try { f.get(); } catch(Exception ex) { return null; }
        
        return msg.getMessageId() != null ? msg : null;
    }
    
    
    @Override
    public ChatMessage forwardYoutube(String convId, ConversationType convType, String mediaId, String caption) {
    	
    	HashMap<String, String> props = new HashMap<String, String>();
    	props.put("ChatonMessageType", "ChatonYoutubeMessage");
    	FlurryUtils.logFlurryEvent("TwChatonForward",props);
    	
        ChatMessage msg = new ChatMessage();
        
        ForwardMediaEntry entry = new ForwardMediaEntry(this, mediaId, caption, convType, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        try { f.get(); } catch(Exception ex) { return null; }
        
        return msg.getMessageId() != null ? msg : null;
    }
    
    @Override
    public ChatMessage sendPost(String convId, ConversationType convType, String caption, String postMediaLinkDtls) {
        
        if(caption != null) {
        	HashMap<String, String> props = new HashMap<String, String>();
        	props.put("ChatonMessageType", "ChatonPostMessage");
        	FlurryUtils.logFlurryEvent("TwChatonCaptionAdded",props);
        }
        
        ChatMessage msg = new ChatMessage();
        
        // postMediaLinkDtls lands in SendPostEntry's localPath field and becomes the third
        // argument of createMediaRecord.
        SendPostEntry entry = new SendPostEntry(this, caption, convType, postMediaLinkDtls, convId, msg);
        
        Future<MessageTable> f = uploadHandler.submitOutgoing(convId, entry);
        
        try { f.get(); } catch(Exception ex) { return null; }
        
        return msg.getMessageId() != null ? msg : null;
    }
    
    @Override
    public void resendImage(String messageId, ChatMarker marker) {
        
        // Weak so the pending task does not keep the marker alive.
        WeakReference<ChatMarker> callback = new WeakReference<ChatMarker>(marker);
        
        ResendImageTask task = new ResendImageTask(this, messageId, callback);
        
        // Runs through runAsync rather than submitOutgoing, so it is not keyed by conversation.
        Future<?> future = uploadHandler.runAsync(task);
        
        try {
            // Blocks until the resend task ends. Failures are logged and swallowed, so this method
            // returns normally either way.
            future.get();
        }
        catch(Exception e) {
            log.error("Error in waiting for upload image task completion", e);
        }
    }
    
    @Override
    public Future<MessageTable> sendDeliveryReportAsync(String convId, ConversationType convType, Date timestamp
            , String messageId, Date senderTimestamp) {

        // Group conversations get no delivery report; callers receive a null Future and must check
        // for it.
        if(convType.equals(ConversationType.GROUP)) return null;
    	
        // The report body is only a header carrying the original message id, the RESPONSE type and
        // the sender's timestamp.
        String message = BaseTxMessage.buildHeader(messageId, MessageType2.RESPONSE, senderTimestamp);
    	
        DeliveryReportEntry entry = new DeliveryReportEntry(this, message, convType, timestamp, convId);
        
        return uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void createChatRoom(String convId, String groupName, Date timestamp) {
    	
        CreateChatRoomEntry entry = new CreateChatRoomEntry(this, convId, timestamp, groupName);
        // Fire-and-forget: the Future is dropped here and in the control calls below, so the
        // caller does not see their failures.
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void inviteParticipant(String convId, String userId, Date timestamp) {
    	
    	// Example: userId u1 gives the text #invite u1 WTS.
    	String message = "#invite " + userId + " WTS";
        InviteParticipantEntry entry = new InviteParticipantEntry(this, message, timestamp, convId, userId);
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void requestGroupInfo(String convId, Date timestamp) {

        ListGroupsEntry entry = new ListGroupsEntry(this, timestamp, convId);
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void sendCoverUpdate(String convId, Date timestamp) {

        UpdateCoverEntry entry = new UpdateCoverEntry(this, timestamp, convId);
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void updateGroupName(String convId, Date timestamp, String groupName) {
        
    	// Example: groupName Team gives the text You updated group name to "Team".
    	String message = "You updated group name to \"" + groupName + "\"";
        UpdateGroupInfoEntry entry = new UpdateGroupInfoEntry(this, message, timestamp, convId, groupName);
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void sendMissedCallNotification(String convId, Date timestamp, String idList) {
        
        // The missed-call command is rewrapped by name and details into a GenericChatControlCmd,
        // which is what gets serialized.
        ChatCmdCtrlBase cnvCmd = new MissedCallChatCtrlCmd(idList);
        GenericChatControlCmd genCnvCmd = new GenericChatControlCmd(cnvCmd.getCmdName(), cnvCmd.getCmdDtls());
        
        ObjectMapper mapper = ChatMessageUtils.getObjectMapper();
        String messageJson = null;
        try {
            messageJson = mapper.writeValueAsString(genCnvCmd);
        }
        catch(Exception e) {
            log.error("Failed to genereate chat ctrl cmd json string", e);
            // A serialization failure throws before anything is queued, so no control message is
            // sent.
            throw new RuntimeException("Failed to genereate chat ctrl cmd json string", e);
        }
        
        String imList = new String(messageJson);
        
        // imList holds the JSON text of the generic command.
        ControlCommandEntry entry = new ControlCommandEntry(this, imList, timestamp, convId);
        uploadHandler.submitOutgoing(convId, entry);
    }
    
    @Override
    public void exitGroup(String convId, Date timestamp) {
    	
    	ExitGroupEntry entry = new ExitGroupEntry(this, convId, timestamp);
    	uploadHandler.submitOutgoing(convId, entry);
    }  
    
    @Override
    public ChatMediaOps getMediaOps() {
        // Returns the same instance on every call.
        return chatControl;
    }
    
    private void recordTransformation(String messageId, String srcReference, TransformationBase transform) {
        
        // srcReference wins. When it is present, only a map row to it is written and transform is
        // ignored. transform is stored only when srcReference is null.
        if(srcReference != null || transform != null) {
            
            if(srcReference != null) {
                
                TransformationMapTable transEntry = new TransformationMapTable(messageId, srcReference);
                db.saveTransformationMap(transEntry);
                
                log.info("Created transformation map entry: " + transEntry);
            }
            else if(transform != null) {
                
                TransformationTable transEntry = new TransformationTable();
                transEntry.setTransformationId(transform.getTransformationId());
                transEntry.setUserId(transform.getUserId());
                transEntry.setParentTransformationId(transform.getParentTransformationId());
                transEntry.setType(transform.getType());
                transEntry.setDetails(transform.getTranformarionDetails());
                
                // The transformation row is saved before the map row that refers to its id.
                db.saveTransformation(transEntry);
                
                // Example: messageId m1 with transformation id t9 gives the map row (m1, t9).
                TransformationMapTable transEntryMap = new TransformationMapTable(messageId, transEntry.getTransformationId());
                db.saveTransformationMap(transEntryMap);
                
                log.info("Created transformation entry: " + transEntry);
                log.info("Created transformation map entry: " + transEntryMap);
            }
        }
        else {
            
            log.info("Not making transformation entries");
        }
    }
    
    private void scheduleDelayedJob(String messageId, String mediaId, String convId) {
        
        // The message is registered in the pending store before the timeout task is scheduled, so
        // the entry exists whenever the task runs.
        PendingMessageStore store = db.getTransformationStore();
        store.register(messageId, mediaId, convId);
        
        MediaUploadTimeoutTask task = new MediaUploadTimeoutTask(this, store, messageId);
        // The task receives the store and the message id, not the media id.
        context.processAsyncDelayedJob(task, 75000L);
    }
    
    /**
     * Package-private and final; called here by markPendingMediaUnavailable.
     */
    final void markMediaUnavailable(String mediaId) {
        
        ChatMediaTable mediaEntry = db.getMediaById(mediaId);
        if(mediaEntry == null) {
            
            log.info("Media with id: " + mediaId + " is null while marking media uri as not available");
        }
        else {
            
            // The error broadcast is sent only when the media row exists and was marked not
            // available; unknown media is left silent.
            boolean msgs = db.markMediaNotAvailable(mediaId);
            if(msgs) {
                
                Bundle extras = new Bundle();
                // Receivers read the failed media id from the ChatMediaId extra.
                extras.putString("ChatMediaId", mediaId);
                
                Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_UPLOAD_ERROR");
                intent.putExtras(extras);
                
                context.getAppContext().sendBroadcast(intent);
            }
        }
    }
    
    private void markPendingMediaUnavailable() {
        
        // Each media row from getAllMedia goes through markMediaUnavailable. A row the database
        // reports as changed produces one error broadcast.
        List<ChatMediaTable> mediaMessages = db.getAllMedia();
        
        log.info("Marking initial set of pending media entries as URI not available");
        
        for(ChatMediaTable entry : mediaMessages) {
            
            log.info("Marking initial set of pending media as URI not available. Msg: " + entry);
            
            markMediaUnavailable(entry.getMediaId());
        }
    }
    
    private void logPendingSetupMessages() {
        
        // Only logs each row; the loop makes no database change.
        List<MessageTable> messages = db.getUnsentMessages();
        
        log.info("Deleting initial set of pending setup messages");
        
        for(MessageTable entry : messages) {
            
            log.info("Deleting initial set of setup text msg. Msg: " + entry);
        }
    }
}
