/*
 * Sends gather session control commands (join, invite, acknowledge, terminate) into a conversation
 * as chat messages. Each sending method serializes a command-specific data object to JSON, sets
 * that string on a GatherChatCtrlCmd, serializes the outer command, then passes the result with a
 * per-command MessageListener to MessageWriter.submitOutgoing. Those listeners read this object's
 * package-visible session, messageStore, gatherStateStore and gatherManager fields, so the
 * constructor must have set them before any command is sent. Media-side operations go to a
 * GatherMediaCommandSender built in the constructor.
 */
package jalvivan.chat.api.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatMediaOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.GatherMediaOps;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.messaging.MessageSender;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.GatherAckCmdData;
import jalvivan.chat.api.model.GatherChatCtrlCmd;
import jalvivan.chat.api.model.GatherInviteCmdData;
import jalvivan.chat.api.model.GatherJoinCmdData;
import jalvivan.chat.api.model.GatherTerminateCmdData;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherCtrlCmdType;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;

import java.util.Date;
import java.util.logging.Level;

public class GatherSendOps implements ChatMediaOps {
    static final ChatLogger log = ChatLogger.create(ChatMessageSender.class.getSimpleName(), Level.INFO);

    /**
     * Package-visible so the callback classes can read the local user id and the application
     * context from it.
     */
    ChatSender session = null;
    private MessageWriter messageSender = null;
    /**
     * Queue the callbacks hand their follow-up gather tasks to, under a conversation-derived key.
     */
    MessageSender messageStore = null;
    UserGatherStateStore gatherStateStore = null;
    ChatDatabase gatherManager = null;

    /**
     * Returned by getGatherMediaOps; it is built from the same session, database, writer and store
     * as this instance.
     */
    private GatherMediaOps mediaSyncOps = null;

    private GatherMediaCtrlCmdName mediaCmdName = null;
    private GatherCtrlCmdType ctrlCmdType = null;

    public GatherSendOps(final ChatSender session, final MessageWriter sender, final MessageSender msgStore,
                         final UserGatherStateStore stateStore, final ChatDatabase manager) {
        this.session = session;
        this.messageSender = sender;
        this.messageStore = msgStore;
        this.gatherStateStore = stateStore;
        this.gatherManager = manager;
        // Every command built here carries these two values, the UNKNOWN media command and the
        // SESSION control type, because nothing in this class changes them afterwards.
        this.mediaCmdName = GatherMediaCtrlCmdName.UNKNOWN;
        this.ctrlCmdType = GatherCtrlCmdType.SESSION;
        this.mediaSyncOps = new GatherMediaCommandSender(session, manager, sender, msgStore);
    }

    /**
     * Sends a JOIN command carrying only gatherID without waiting; JoinMessageCallback queues the
     * GatherJoinTask once the row is updated.
     */
    @Override
    public void recordMediaSent(final String convId, final String gatherID, final ConversationType convType,
                                final Date timestamp) {
        log.info("inside send join method of GatherSendOpsTemplate");

        final ObjectMapper objectMapper = ChatMessageUtils.getObjectMapper();
        String cmdDataStr = null;

        final GatherJoinCmdData cmdData = new GatherJoinCmdData(gatherID);

        try {
            // The inner JSON string must exist before it is set on the outer command, so the two
            // writeValueAsString calls cannot be reordered.
            cmdDataStr = objectMapper.writeValueAsString(cmdData);
        } catch (final Exception ex) {
            // A serialization failure is logged and rethrown unchecked, so no message is submitted
            // and the caller sees a RuntimeException wrapping the original exception.
            log.error("Failed to generate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", ex);
        }

        final GatherChatCtrlCmd chatCtrlCmd =
                new GatherChatCtrlCmd(GatherSessionCtrlCmdName.JOIN, this.mediaCmdName, this.ctrlCmdType);
        chatCtrlCmd.setGatherCmdData(cmdDataStr);

        try {
            // now get the json string with chatCtrlCmd as payload
            cmdDataStr = objectMapper.writeValueAsString(chatCtrlCmd);
        } catch (final Exception ex) {
            log.error("Failed to genereate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", ex);
        }

        final String outMessage = new String(cmdDataStr);
        final MessageListener callback =
                new JoinMessageCallback(this, outMessage, convType, timestamp, convId, gatherID);
        // The value submitOutgoing returns is ignored here, unlike in createMediaMessage, where it
        // is waited on.
        messageSender.submitOutgoing(convId, callback);
    }

    /**
     * Sends an INVITE command describing the media in table, then submits a second, user-visible
     * entry for the same conversation and waits for it. Returns a ChatMessage built from the saved
     * row, or null when that row has no message id or when submitting, waiting or casting throws
     * any Exception.
     */
    @Override
    public ChatMessage createMediaMessage(final String next, final String gatherID, final ChatMediaTable table,
                                          final ConversationType type, final Date timestamp) {
        final String convID = next;
        log.info("inside send invite method of GatherSendOpsTemplate");
        final ObjectMapper objectMapper = ChatMessageUtils.getObjectMapper();
        String gatherData = null;
        // The invite carries the gather id plus the media id, type and link details read from
        // table, so table must be non-null.
        final GatherInviteCmdData cmdData =
                new GatherInviteCmdData(gatherID, table.getMediaId(), table.getMediaType(), table.getMediaLinkDtls());

        try {
            gatherData = objectMapper.writeValueAsString(cmdData);
        } catch (final Exception ex) {
            log.error("Failed to generate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", ex);
        }

        final GatherChatCtrlCmd chatCtrlCmd =
                new GatherChatCtrlCmd(GatherSessionCtrlCmdName.INVITE, this.mediaCmdName, this.ctrlCmdType);
        chatCtrlCmd.setGatherCmdData(gatherData);
        String cmdStr = null;

        try {
            // now get the json string with chatCtrlCmd as payload
            cmdStr = objectMapper.writeValueAsString(chatCtrlCmd);
        } catch (final Exception ex) {
            log.error("Failed to genereate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", ex);
        }

        final String outMessage = new String(cmdStr);
        // The control command is submitted first and not waited on; only the visible entry
        // submitted below is awaited.
        MessageListener callBack = new InviteMessageCallback(this, outMessage, type, timestamp, convID, gatherID);
        messageSender.submitOutgoing(convID, callBack);

        callBack = new InviteEntryCallback(this, table, type, timestamp, convID);
        MessageTable messageTable = null;
        try {
            // get() blocks the calling thread until the writer produces a result, and the cast
            // assumes that result is a MessageTable.
            messageTable = (MessageTable) messageSender.submitOutgoing(convID, callBack).get();
            final ChatMessage message = new ChatMessage(messageTable, null, false, false, false, null);
            // A row without a message id is treated as not saved, so the caller gets null rather
            // than an incomplete message.
            if (message.getMessageId() == null) {
                return null;
            }
            return message;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Sends an ACK command reporting userID's current media position and play state for gatherID;
     * AckMessageCallback later queues an EnterGatherTask.
     */
    @Override
    public void recordMediaReceived(final String convID, final String gatherID, final String userID,
                                    final long presentMediaTime, final boolean isPlaying, final ConversationType type,
                                    final Date timestamp) {
        log.info("inside send invite method of GatherSendOpsTemplate");
        final ObjectMapper objectMapper = ChatMessageUtils.getObjectMapper();
        String gatherData = null;
        final GatherAckCmdData cmdData = new GatherAckCmdData(userID, gatherID);
        // The position and play flag travel only inside the inner ACK payload; the outer command
        // has the same shape as for the other commands.
        cmdData.setTime(presentMediaTime);
        cmdData.setPlaying(isPlaying);

        try {
            gatherData = objectMapper.writeValueAsString(cmdData);
        } catch (final Exception ex) {
            log.error("Failed to generate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", ex);
        }

        final GatherChatCtrlCmd chatCtrlCmd =
                new GatherChatCtrlCmd(GatherSessionCtrlCmdName.ACK, this.mediaCmdName, this.ctrlCmdType);
        chatCtrlCmd.setGatherCmdData(gatherData);
        String cmdStr = null;

        try {
            // now get the json string with chatCtrlCmd as payload
            cmdStr = objectMapper.writeValueAsString(chatCtrlCmd);
        } catch (final Exception ex) {
            log.error("Failed to genereate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", ex);
        }

        final String outMessage = new String(cmdStr);

        log.info("message string being send in Ack command: " + outMessage);
        final MessageListener callback =
                new AckMessageCallback(this, outMessage, type, timestamp, convID, gatherID);
        messageSender.submitOutgoing(convID, callback);
    }

    /**
     * Sends a TERMINATE command for gatherID; TerminateMessageCallback then queues a
     * GatherOutSessionTask and may mark the whole gather completed.
     */
    @Override
    public void recordMediaRead(final String convID, final String gatherID, final ConversationType type,
                                final Date timestamp) {
        log.info("inside send invite method of GatherSendOpsTemplate");

        final ObjectMapper objectMapper = ChatMessageUtils.getObjectMapper();
        String gatherData = null;

        final GatherTerminateCmdData cmdData = new GatherTerminateCmdData(gatherID);

        try {
            gatherData = objectMapper.writeValueAsString(cmdData);
        } catch (final Exception ex) {
            log.error("Failed to generate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to generate chat ctrl cmd json string for gather invite", ex);
        }

        final GatherChatCtrlCmd chatCtrlCmd =
                new GatherChatCtrlCmd(GatherSessionCtrlCmdName.TERMINATE, this.mediaCmdName, this.ctrlCmdType);
        chatCtrlCmd.setGatherCmdData(gatherData);
        String cmdStr = null;

        try {
            cmdStr = objectMapper.writeValueAsString(chatCtrlCmd);
        } catch (final Exception ex) {
            log.error("Failed to genereate chat ctrl cmd json string for gather invite", ex);
            throw new RuntimeException("Failed to genereate chat ctrl cmd json string for gather invite", ex);
        }

        final String outMessage = new String(cmdStr);
        final MessageListener callback =
                new TerminateMessageCallback(this, outMessage, type, timestamp, convID, gatherID);
        messageSender.submitOutgoing(convID, callback);
    }

    /**
     * Returns the same GatherMediaCommandSender instance on every call.
     */
    @Override
    public GatherMediaOps getGatherMediaOps() {
        return mediaSyncOps;
    }
}
