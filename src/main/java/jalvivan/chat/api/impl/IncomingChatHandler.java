/*
 * Turns chat transport callbacks into database updates, app broadcasts and follow-up work.
 * Send-side callbacks act on stored fragment rows: they attach a call id, mark the whole message
 * failed on any fragment failure, or record a server acknowledgement. Once every fragment of a
 * message is acknowledged, the message itself is marked delivered to the server. Incoming text
 * first goes through handleGroupEvent for room notices. Anything else is parsed into
 * MessageElements and dispatched by its MsgType to delivery reports, control commands, gather
 * commands, group info updates, media URI updates or chat message storage. pendingGroupIds is the
 * only mutable state and limits repeated group info requests.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.ChatEventSink;
import jalvivan.chat.api.ChatMessageOps;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.event.GatherCommandHandler;
import jalvivan.chat.api.impl.event.GroupInfoHandler;
import jalvivan.chat.api.impl.event.RoomInfoUpdateTask;
import jalvivan.chat.api.impl.event.UserJoinedHandler;
import jalvivan.chat.api.impl.event.UserLeftHandler;
import jalvivan.chat.api.model.ChatMediaUriInfo;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GenericChatControlCmd;
import jalvivan.chat.api.model.MessageElements;
import jalvivan.chat.api.model.MissedCallChatCmdDtls;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ChatCtrlCmdName;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.regex.Pattern;

public class IncomingChatHandler implements ChatEventSink  {
    /**
     * Static and package-visible, so DeliveryReportTask logs through it via its handler reference.
     */
    final static ChatLogger log = ChatLogger.create(IncomingChatHandler.class.getSimpleName(), Level.FINE);
    /**
     * Package-visible, like messageDao, because DeliveryReportTask reads both to update rows and
     * send broadcasts.
     */
    ChatSender context = null;
    private ChatMessageOps messageService = null;
    ChatDatabase messageDao = null;
    private MediaDownloader mediaDownloader = null;
    private MessageWriter messageFactory = null;
    /**
     * Holds conversation ids whose group info was requested in the last 5000 ms. requestGroupInfo
     * adds entries and its delayed job removes them.
     */
    List<String> pendingGroupIds = new ArrayList<>();

    public IncomingChatHandler(ChatSender context, ChatMessageOps chatService, ChatDatabase dao,
                               MediaDownloader mediaDownloader, MessageWriter factory) {
        this.context = context;
        messageService = chatService;
        messageDao = dao;
        this.mediaDownloader = mediaDownloader;
        messageFactory = factory;
    }

    /**
     * A failed fragment makes the whole message fail, so the message is marked failed by message
     * id rather than by fragment.
     */
    private void handleSendFailure(MessageFragmentTable fragment) {
        messageService.markSendFailed(fragment.getMessageId());
    }

    @Override
    public void notifyConversationEvent(String userName, String message){
        // userName is either a peer name or a room address of the form prefix-conversationId.
        // Every incoming text, whatever its kind, enters through here.
        handleTextMessage(userName, message);
    }

    @Override
    public void notifyCodeWithMessage(int recordId, String code) {
        // recordId is the fragment's index key. The stored code becomes the fragment's call id,
        // and notifyMessage and notifyDismissed later find the fragment by that id.
        MessageFragmentTable entry = messageDao.getMessageFragmentByIndex(recordId);
        if (null == entry){
            log.error("Call Id received for unknown fragment with Id: " + recordId);
            return;
        }
        entry.setCallId(code);
        messageDao.saveMessageFragment(entry);
        log.info("Call Id received for fragment: " + entry);
    }

    @Override
    public void notifyCode(int recordId) {
        // Failure reported by fragment index rather than call id. An unknown index is only logged.
        MessageFragmentTable entry = messageDao.getMessageFragmentByIndex(recordId);
        if (null == entry){
            log.error("entry is null in onSendFailure: fragment id is: " + recordId);
            return;
        }
        log.info("Handling failure of fragment: " + entry);
        handleSendFailure(entry);
    }

    @Override
    public void notifyMessage(String callId) {
        // Failure reported by the call id stored earlier by notifyCodeWithMessage.
        MessageFragmentTable entry = messageDao.getFragmentById(callId);
        if (null == entry){
            log.error("entry is null in onSendFailure: call id is: " + callId);
            return;
        }
        log.info("Handling failure of fragment: " + entry);
        handleSendFailure(entry);
    }

    @Override
    public void notifyDismissed(String callId) {
        // Server acknowledgement for one fragment, identified by call id. An unknown id is logged
        // at info level and ignored.
        MessageFragmentTable entry = messageDao.getFragmentById(callId);
        if (null == entry){
            log.info("entry is null while on server ack. Call Id: " + callId);
            return;
        }
        log.info("fragment is delivered to server " + entry);
        // Saved before all fragments are re-read, so the check below sees this fragment's new
        // status.
        entry.setStatus(MessageStatus.DELIVERED_TO_SRVR);
        entry.setSrvrTimestamp(new Date());
        messageDao.saveMessageFragment(entry);
        List<MessageFragmentTable> entries = messageDao.getMessageFragments(entry.getMessageId());
        // The message counts as delivered to the server only when every fragment has that status.
        // Example: with three fragments, acks for the first two leave this false, and the third
        // ack makes it true.
        boolean isComposeSuccess = true;
        for (MessageFragmentTable fragmentEntry  : entries){
            if (!fragmentEntry.getStatus().equals(MessageStatus.DELIVERED_TO_SRVR)) {
                isComposeSuccess = false;
                break;
            }
        }
        if (isComposeSuccess){
            log.info("marking msg as delivered. Msg Id: " + entry.getMessageId());
            messageService.markDeliveredToServer(entry.getMessageId());
            MessageTable messageEntry = messageDao.getMessageById(entry.getMessageId());
            log.info("messenge entry: " + messageEntry);
            // Only main messages cause a broadcast and a conversation reorder. Gather control
            // command messages are deleted once fully acknowledged. Other types only get
            // markDeliveredToServer.
            if (MessageType.MAIN_MESSAGE == messageEntry.getMessgeType()) {
                Intent intent;
                if (MessageContentType.PLAIN_TEXT.equals(messageEntry.getContentType())) {
                    intent = new Intent("belneto.nettribes.MSG_DELIVERED_TO_SERVER");
                } else {
                    intent = new Intent("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER");
                }
                String convId = messageEntry.getConvId();
                Bundle dataBundle = new Bundle();
                dataBundle.putString("convID",convId);
                dataBundle.putString("CallId", entry.getMessageId());
                intent.putExtras(dataBundle);
                context.getAppContext().sendBroadcast(intent);
                // Runs after the broadcast, so receivers may see the old conversation order when
                // they react.
                messageDao.updateConversationOrder(convId);
            }else if (MessageType.GATHER_CTRL_CMD == messageEntry.getMessgeType()){
                messageDao.deleteMessage(messageEntry.getMessageId());
                log.info("Deleted Gather ctrl cmd msg: " + messageEntry);
            }
        }
    }

    /**
     * Room notices are tried first, so a notice handleGroupEvent reports as handled is never
     * parsed as key=value text. A null MsgType, from a missing or unknown value, is only logged.
     */
    private void handleTextMessage(String UserName, String message) {
        log.debug("RX MSG: Recvd Text Msg - SenderId : " + UserName + ", msg: " + message);
        if (handleGroupEvent(UserName, message)) {
            log.info("Handled group chat ctrl message");
        } else {
            MessageElements msgElements = parseMessage(message);
            if (msgElements.msgType == null){
                log.error("SHOULD NOT COME HERE. Message Type is Null");
            } else {
                log.info("message type is this : " + msgElements.msgType);
                if (MessageType2.RESPONSE.equals(msgElements.msgType)) {
                    log.info("received response");
                    if (msgElements.timestamp != null && UserName != null) {
                        // Runs the task on this thread. The sender name serves as the conversation
                        // id. srvrTimestamp becomes the receive time, and it equals Timestamp when
                        // the server fields are absent.
                        DeliveryReportTask reportTask = new DeliveryReportTask(this, UserName, msgElements.timestamp, msgElements.srvrTimestamp);
                        reportTask.run();
                    } else {
                        log.error("Unexpected error Response doesn't have timestamp");
                    }
                } else if (MessageType2.CTRL_CMD.equals(msgElements.msgType)) {
                    handleControlCmd(UserName, message, msgElements);
                } else if (MessageType2.GATHER_CTRL_CMD.equals(msgElements.msgType)) {
                    handleGatherCmd(UserName, message, msgElements);
                } else if(MessageType2.GROUP_CHAT_UPDATE.equals(msgElements.msgType)){
                    handleInfoMessage(UserName, message, msgElements);
                } else if(MessageType2.MEDIA_URI_UPDATE.equals(msgElements.msgType)){
                    handleMediaUriUpdate(UserName, message, msgElements);
                }else {
                    // Every other type, including INDIVIDUAL, GROUP and INTRIBE_GROUP, goes here,
                    // and handleChatMessage rejects types it does not know.
                    handleChatMessage(UserName, message, msgElements);
                }
            }
        }
    }

    private void handleInfoMessage(String userName, String message, MessageElements messageElements) {
        String from = messageElements.msgFromString;
        // The conversation id is the second '-' separated part. For example, "chat-abc-x" gives
        // "abc". A name with no '-' makes to[1] throw ArrayIndexOutOfBoundsException.
        String[] to = userName.split("-");
        String convId = to[1].toString();
        GroupInfo groupInfo = messageDao.getGroupInfo(convId);
        // Group info is requested when missing or ownerless, but handling continues at once
        // without waiting for it.
        if(groupInfo == null || groupInfo.getOwnerId() == null) {
            // Group profile may not be available yet, so request it
            requestGroupInfo(convId);
        }
        log.info("Handling info msg. Conversation id: " + convId);
        // messageElements.timestamp is unboxed here, so a message whose Timestamp failed to parse
        // throws NullPointerException.
        long serverTs = messageElements.timestamp;
        // Server time in ms is built by concatenating the SRV_UTC seconds with the zero-padded SRV_MS milliseconds
        if((messageElements.svrTimestampSecsString != null) && (messageElements.svrTimestampMilliSecsString != null)) {
            try {
                // Example: SRV_UTC=1234 and SRV_MS=7 (padded to "007" by parseMessage) give
                // "1234007", so serverTs is 1234007.
                serverTs = Long.parseLong(messageElements.svrTimestampSecsString + messageElements.svrTimestampMilliSecsString);
            }catch (RuntimeException e){
                // Non-numeric server parts fall back to the message's own Timestamp.
                serverTs = messageElements.timestamp;
            }
        }
        // sentDate is the server time and recvDate is the Timestamp field, the reverse of what a
        // reader might assume from the names.
        Date sentDate = new Date(serverTs) ;
        Date recvDate = new Date (messageElements.timestamp);
        GroupInfoHandler infoHandler = new GroupInfoHandler(convId, from, messageElements.msgString, recvDate, sentDate, messageDao, context, messageFactory);
        infoHandler.handleInfoMessage();

        log.info("sending broadcast for new info msg: " + convId);
        // Uses the same action as a new incoming text message and carries only the conversation
        // id.
        Intent intent = new Intent("belneto.nettribes.NEW_INCOMING_MSG");
        Bundle dataBundle = new Bundle();
        dataBundle.putString("convID",convId);
        intent.putExtras(dataBundle);
        context.getAppContext().sendBroadcast(intent);
    }

    /**
     * Body holds JSON for ChatMediaUriInfo. A missing mapper or unparseable JSON throws
     * RuntimeException back through notifyConversationEvent. A null media id or uri is only
     * logged.
     */
    private void handleMediaUriUpdate(String userName, String message, MessageElements messageElements) {
        String msgString = messageElements.msgString;
        ObjectMapper objMapper = ChatMessageUtils.getObjectMapper();
        if (objMapper == null) {
            throw new RuntimeException("Object mapper is null");
        }
        ChatMediaUriInfo uriInfo;
        try {
            uriInfo = objMapper.readValue(msgString, ChatMediaUriInfo.class);
        }catch (Exception e) {
            log.error("Failed to deserialize chat media uri update", e);
            throw new RuntimeException("Failed to deserialize chat media uri update", e);
        }
        if ((uriInfo.getMediaId() == null) || (uriInfo.getMediaUri() == null)) {
            String errDesc = "Media id or uri is null: info: " + uriInfo;
            log.error(errDesc);
            return;
        }

        // The update result is only logged. The download and the broadcast happen whatever it
        // returns.
        boolean status = messageDao.setMediaUri(uriInfo.getMediaId(), uriInfo.getMediaUri());
        log.info("Set medi uri for media id: " + uriInfo.getMediaId() + ". Update result status: " + status);
        log.info("Uri update: Scheduling download of media for media id: " + uriInfo.getMediaId() );
        mediaDownloader.submitLocalPath(uriInfo.getMediaId());

        log.info("sending broadcast for media uri availability:  Media id: " + uriInfo.getMediaId());
        Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE");
        Bundle dataBundle = new Bundle();
        dataBundle.putString("ChatMediaId", uriInfo.getMediaId());
        intent.putExtras(dataBundle);
        context.getAppContext().sendBroadcast(intent);
    }

    /**
     * Decodes in two stages: the outer GenericChatControlCmd, then its cmdDtls string as JSON for
     * MissedCallChatCmdDtls. Parse failures at either stage are logged and the command is dropped
     * rather than thrown. Only MISSED_CALL is acted on.
     */
    private void handleControlCmd(String userName, String message,
                                  MessageElements messageElements) {
        String msgString = messageElements.msgString;
        ObjectMapper objMapper = ChatMessageUtils.getObjectMapper();
        if (objMapper == null) {
            throw new RuntimeException("Object mapper is null");
        }
        GenericChatControlCmd ctrlCmd;
        try {
            ctrlCmd = objMapper.readValue(msgString, GenericChatControlCmd.class);
        }catch (Exception e) {
            String err = "Failed to deserialize chat control command: " + msgString;
            log.error(err, e);
            return;
        }
        if (ChatCtrlCmdName.MISSED_CALL == ctrlCmd.getCmdName()) {
            log.info("sending broadcast for missed call notification from user: " + userName + ", cmd: " + ctrlCmd);
            MissedCallChatCmdDtls cmdDtls;
            try {
                cmdDtls = objMapper.readValue(ctrlCmd.getCmdDtls(), MissedCallChatCmdDtls.class);
            }catch (Exception e) {
                String err = "Failed to deserialize missed call chat control command: " + ctrlCmd.getCmdDtls();
                log.error(err, e);
                return;
            }

            // Starts the missed-call service with the tribe id from the details. Every other extra
            // is a fixed value.
            Intent missedTribeIntent = new Intent(context.getAppContext(),HandleMissedTribeService.class);
            missedTribeIntent.putExtra("tribeID", cmdDtls.getTribeId());
            missedTribeIntent.putExtra("missedTribeReadStatus", true);
            missedTribeIntent.putExtra("setAndroidNotification", true);
            missedTribeIntent.putExtra("setInAppNotification", true);
            missedTribeIntent.putExtra("versionMismatch", 0);
            context.getAppContext().startService(missedTribeIntent);
            return;
        }
        log.warn("Received unknown chat control command: " + ctrlCmd);
    }

    /**
     * Parse failures are logged and the command dropped. A decoded command is handed to
     * GatherCommandHandler, which runs on this thread with the media operations from
     * messageService.
     */
    private void handleGatherCmd(String userName, String message,
                                 MessageElements messageElements) {
        String msgString = messageElements.msgString;
        log.info("Json of gather command received: " + msgString);
        ObjectMapper objMapper = ChatMessageUtils.getObjectMapper();
        if (objMapper == null) {
            throw new RuntimeException("Object mapper is null");
        }
        GatherChatCtrlCmd gatherCmd;
        try {
            gatherCmd = objMapper.readValue(msgString, GatherChatCtrlCmd.class);
        }catch (Exception e) {
            String err = "Failed to deserialize chat control command: " + msgString;
            log.error(err, e);
            return;
        }
        log.info("Deserialised json of gather command: " + gatherCmd);
        GatherCommandHandler cmdHandler = new GatherCommandHandler(objMapper, context, messageDao, messageService.getMediaOps(),
                gatherCmd, userName, messageElements, messageFactory);
        cmdHandler.handleCommand();
    }


    /**
     * Chooses conversation id, sender and conversation type by MsgType. INDIVIDUAL uses the sender
     * name for both the id and the sender. GROUP takes the id from the room address and the sender
     * from the From field. INTRIBE_GROUP and unknown types are logged and dropped.
     */
    private void handleChatMessage(String userName,String message, MessageElements msgElements) {
        String convId;
        String source;
        ConversationType convType;
        if (msgElements.msgType.equals(MessageType2.INDIVIDUAL)) {
            convId = userName;
            source = userName;
            convType = ConversationType.INDIVIDUAL;
            log.info("Handling P2P main msg fragment. User id: " + convId);
        } else if (msgElements.msgType.equals(MessageType2.INTRIBE_GROUP)) {
            convId = userName;
            source = userName;
            convType = ConversationType.GROUP;
            log.error("Not handling in tribe group chat");
            return;
        } else if (msgElements.msgType.equals(MessageType2.GROUP)) {
            convType = ConversationType.GROUP;
            source = msgElements.msgFromString;
            String[] to = userName.split("-");
            // Same split as in handleInfoMessage. For example, "chat-abc" gives "abc", and a name
            // without '-' throws.
            convId = to[1].toString();
            // Group profile may not be available yet, so request it
            GroupInfo groupInfo = messageDao.getGroupInfo(convId);
            if(groupInfo == null || groupInfo.getOwnerId() == null) {
                requestGroupInfo(convId);
            }
            log.info("Handling main msg fragment. Conversation id: " + convId);
        } else {
            log.error("Should Not Come Here! Received Message which was neither group chat nor p2p chat. Msg type: "
                    + msgElements.msgType);
            return;
        }

        // Rebuilds the server time the same way as handleInfoMessage, falling back to the local
        // Timestamp.
        long serverTs = msgElements.timestamp;
        // Server time in ms is built by concatenating the SRV_UTC seconds with the zero-padded SRV_MS milliseconds
        if((msgElements.svrTimestampSecsString != null) && (msgElements.svrTimestampMilliSecsString != null)) {
            try {
                serverTs = Long.parseLong(msgElements.svrTimestampSecsString + msgElements.svrTimestampMilliSecsString);
            }catch (RuntimeException e){
                serverTs = msgElements.timestamp;
            }
        }
        Date sentDate = new Date(serverTs) ;
        Date recvDate = new Date (msgElements.timestamp);
        // Each incoming fragment is stored as a plain-text main message. It carries the parsed
        // message id, the receive, current and server dates, and the fragment count and index that
        // storeIncomingMessage uses to assemble fragments.
        storeIncomingMessage(convId, convType,
                new ReceivedChatMessage( msgElements.msgId,source,
                        MessageType.MAIN_MESSAGE,
                        MessageContentType.PLAIN_TEXT,
                        msgElements.msgString, recvDate, new Date(), sentDate,msgElements.maxSeqNum,msgElements.sequenceNum));

    }

    /**
     * Splits the whole text on commas and tests each piece with contains() in a fixed order, so
     * the first matching key in the chain wins for that piece. Fields whose key never appears keep
     * their defaults.
     */
    private MessageElements parseMessage(String message) {
        MessageElements messageElements = new MessageElements();
        String[] arrMsg = message.split(",");
        for (int i = 0; i<arrMsg.length; i++){
            if (arrMsg[i].toString().contains("Timestamp")){
                log.debug("Timestamp : " + arrMsg[i]);
                String timeStamp = "";
                String [] arrdata = arrMsg[i].split("=");
                // The value is the second part of a key=value piece, or the third if the piece has
                // two '='. Any other shape leaves an empty string, which fails to parse and sets
                // the timestamp to null. Example: "Timestamp=500" gives 500.
                if (2 == arrdata.length) timeStamp = arrdata[1] ;
                if (3 == arrdata.length) timeStamp = arrdata[2];
                try {
                    messageElements.timestamp = Long.parseLong(timeStamp);
                } catch (RuntimeException e) {
                    messageElements.timestamp = null;
                }
            } else if (arrMsg[i].toString().contains("MsgType")){
                String [] arrdata = arrMsg[i].toString().split("=");
                if ( 2 == arrdata.length){
                    try {
                        // valueOf needs the exact enum constant name, so different casing leaves
                        // msgType null.
                        messageElements.msgType = MessageType2.valueOf(arrdata[1]);
                    } catch (RuntimeException e) {
                        log.warn("Invalid message type: " + arrdata[1]);
                        messageElements.msgType = null;
                    }
                }
            } else if (arrMsg[i].toString().contains("Body")){
                // Takes everything after the last "Body=" in the whole message, so commas in the
                // body survive. Example: "MsgType=INDIVIDUAL,Body=hi, there" gives "hi, there".
                // The body's comma pieces are still scanned by this loop.
                messageElements.msgString = message.substring(message.lastIndexOf("Body=")+ "Body=".length());
            } else if (arrMsg[i].toString().contains("From")) {
                String[] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    messageElements.msgFromString = arrData[1];
                }
            } else if(arrMsg[i].toString().contains("SRV_UTC")) {
                String [] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    messageElements.svrTimestampSecsString =  arrData[1];
                }
            } else if(arrMsg[i].toString().contains("SRV_MS")) {
                String [] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    String srvMsString = arrData[1];
                    //Value of SRV_MS is being concatenated to SRV_UTC value.
                    //So depending on milliseconds value, 0 is being added in its prefix.
                    //(if milliseconds parameter is of 2 characters, 0 will be added as its prefix - similarly if
                    //milliseconds parameter is of one character, two 0's shall be added)
                    if(srvMsString.length() == 1){
                        // Values of three or more characters are kept unchanged.
                        srvMsString="00" + srvMsString;
                    }else if(srvMsString.length() == 2){
                        srvMsString="0" + srvMsString;
                    }
                    messageElements.svrTimestampMilliSecsString = srvMsString;
                }
            } else if(arrMsg[i].toString().contains("maxSeqNum")) {
                String [] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    // A non-numeric value throws NumberFormatException out of parseMessage, as
                    // does seqNum below.
                    messageElements.maxSeqNum = Integer.parseInt(arrData[1]);
                }
            } else if(arrMsg[i].toString().contains("seqNum")) {
                String [] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    messageElements.sequenceNum = Integer.parseInt(arrData[1]);
                }
            } else if(arrMsg[i].toString().contains("MsgId")) {
                String [] arrData = arrMsg[i].toString().split("=");
                if (2 == arrData.length) {
                    messageElements.msgId = arrData[1];
                }
            }
        }
        // srvrTimestamp is the value DeliveryReportTask records as the receive time. It is the
        // same concatenation as in the handlers and falls back to the local Timestamp.
        if((messageElements.svrTimestampSecsString != null) && (messageElements.svrTimestampMilliSecsString != null)) {
            try {
                messageElements.srvrTimestamp = Long.parseLong(messageElements.svrTimestampSecsString + messageElements.svrTimestampMilliSecsString);
            }catch (RuntimeException e){
                messageElements.srvrTimestamp = messageElements.timestamp;
            }
        }else{
            messageElements.srvrTimestamp = messageElements.timestamp;
        }
        // Example: a message with neither sequence field is treated as fragment 1 of 1, so
        // storeIncomingMessage sees it as complete at once.
        if (messageElements.maxSeqNum == 0){
            // Messages without seqNum and maxSeqNum are single-fragment messages
            messageElements.maxSeqNum = 1;
            messageElements.sequenceNum = 1;
        }
        return messageElements;
    }

    /**
     * Only names that split into exactly two '-' parts with the first being "chat" are examined,
     * for example "chat-room1". Returns true when the notice was consumed, so handleTextMessage
     * skips parsing it.
     */
    private boolean handleGroupEvent(String userName, String message) {
        String [] arrGroupId = userName.split("-");
        boolean bRetVal = true;
        if ( 2 != arrGroupId.length) return false ;

        if(arrGroupId[0].equals("chat")){
            if(Pattern.compile("^\\s*\\*\\*\\* room was created").matcher(message).find()) {
                log.debug("Group is created");
                String[] to = userName.split("-");
                String convId = to[1].toString();
                // The second name part becomes a new group conversation, created with no name and
                // the current time.
                messageDao.createConversation(convId, ConversationType.GROUP, null, new Date());
                Intent intent = new Intent("belneto.nettribes.ADD_GROUP_MEMBERS_ACTION");
                context.getAppContext().sendBroadcast(intent);
            } else if (Pattern.compile("^\\s*The room has been destroyed").matcher(message).find()) {
                // Nothing to do; the chat data of the group is kept.
            }else if ( Pattern.compile("^\\s*#\\s*\\w+\\s+joined the room").matcher(message).find()) {
                log.info("user joined the group");
                UserJoinedHandler userJoinedHandler = new UserJoinedHandler(context,
                        userName, message, messageDao, messageFactory);
                // The joined member is handled asynchronously. Group info is requested directly
                // from messageService, outside the pendingGroupIds limit.
                context.processAsyncJob(userJoinedHandler);
                String[] to = userName.split("-");
                String convId = to[1].toString();
                messageService.requestGroupInfo(convId, new Date());
            }else if( Pattern.compile("^\\s*Members:").matcher(message).find()) {
                RoomInfoUpdateTask exec = new RoomInfoUpdateTask(userName,message, messageDao, context);
                context.processAsyncJob(exec);
            }else if(Pattern.compile("^\\s*#\\s*\\w+\\s+was removed").matcher(message).find() ||
                    Pattern.compile("^\\s*You have been removed from this room").matcher(message).find()) {
                // Removal notices throw RuntimeException back to the transport caller, as do room
                // lists from chat-manager below.
                throw new RuntimeException("Not handled");
            }else if(Pattern.compile("^\\s*#\\s*\\w+\\s+left the room").matcher(message).find()) {
                log.info("user left the group");
                UserLeftHandler leftHandler = new UserLeftHandler(userName, message, context, messageDao, messageFactory);
                // The departure runs on this thread. The method then returns false, so the same
                // text is also parsed and dispatched by handleTextMessage.
                leftHandler.handle();
                String[] to = userName.split("-");
                String convId = to[1].toString();
                messageService.requestGroupInfo(convId, new Date());
                bRetVal = false;
            }
            else if(Pattern.compile("^\\s*Rooms:").matcher(message).find() && userName.contains("chat-manager")) {
                throw new RuntimeException("Not handled");
            } else {
                bRetVal =false;
            }
        }else{
            bRetVal = false;
        }
        return bRetVal;
    }


    /**
     * Sends at most one group info request per conversation in each 5000 ms window. Example: two
     * group messages for "abc" arriving 2 s apart send one request. A third after the delayed job
     * has removed "abc" sends another.
     */
    public void requestGroupInfo(final String convId) {
        if(!pendingGroupIds.contains(convId)){
            pendingGroupIds.add(convId);
            messageService.requestGroupInfo(convId, new Date());
            context.processAsyncDelayedJob(new Runnable() {
                @Override
                public void run() {
                    if(pendingGroupIds.contains(convId)){
                        pendingGroupIds.remove(convId);
                    }}}, 5000);
        }
    }

    /**
     * Only MAIN_MESSAGE and GRP_CHAT_UPDATES are stored. The message row is found by conversation,
     * sender and sender timestamp. No row means this is the first fragment. A row that is already
     * read-ready means a duplicate. Otherwise the fragment is added to the existing row.
     */
    private void storeIncomingMessage(String convId, ConversationType convType, ReceivedChatMessage txMsg) {
        MessageTable entry;
        boolean bDuplicateMessage = false;
        MessageType messgeType = txMsg.getMessgeType();
        if (messgeType.equals(MessageType.MAIN_MESSAGE) || messgeType.equals(MessageType.GRP_CHAT_UPDATES)) {
            entry = messageDao.findMessage(convId,txMsg.getFromUserId(),txMsg.getSenderTimestamp());
            if (null == entry){
                entry = messageFactory.saveRxFragment(convId, convType, txMsg);
                log.info("Received first fragment of msg. Msg: " + entry);
            } else if (entry.isReadReady()){
                log.info("Received duplicate msg . Rx Msg: " + txMsg + ", message entry: " + entry);
                bDuplicateMessage = true;
            }else {
                entry = messageDao.saveReceivedMessage(entry, txMsg);
                log.info("Received subsequent fragment of msg. Msg: " + entry);
            }
        } else {
            log.info("Received msg which is not main msg and grp chat updates. Msg: " + txMsg);
            return;
        }

        //Send broadcast intent to application once the whole main message is received.
        if ((entry.isReadReady()) && (messgeType.equals(MessageType.MAIN_MESSAGE))){
            log.info("Duplicate message: " + bDuplicateMessage);
            if (false == bDuplicateMessage) {
                Intent intent;
                if (MessageContentType.PLAIN_TEXT.equals(entry.getContentType())) {
                    log.info("sending broadcast for new msg: " + convId);
                    intent = new Intent("belneto.nettribes.NEW_INCOMING_MSG");
                } else {
                    log.info("Msg rx: Scheduling download of media for media id: " + entry.getMediaId());
                    // The media download is queued before the app hears about the message.
                    mediaDownloader.submitLocalPath(entry.getMediaId());

                    log.info("sending broadcast for new media: " + convId);
                    intent = new Intent("belneto.nettribes.NEW_INCOMING_MEDIA_MSG");
                }
                Bundle dataBundle = new Bundle();
                dataBundle.putString("convID", convId);
                intent.putExtras(dataBundle);
                context.getAppContext().sendBroadcast(intent);
            }
            log.info("Sending response");
            // Blocks this thread until the report is sent. A failure is only logged, and a null
            // future skips the wait.
            Future<MessageTable> future = messageService.sendDeliveryReportAsync(convId, convType, new Date(), entry.getMessageId(), txMsg.getSenderTimestamp());
            if (future != null) {
                try {
                    future.get();
                } catch (Exception e) {
                    log.error("Error in Sending delivery report", e);
                }
            }
        }
    }
}
