/*
 * Fills an outgoing gather ACK control-command row and, once that row is reported updated, queues
 * an EnterGatherTask for the conversation. GatherSendOps.recordMediaReceived builds it with the
 * already serialized command string. onMessageInserted stamps the row from the captured fields.
 * onMessageUpdated hands the updated row, the gather and conversation ids and the owner's state
 * store, database and session to the task.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.EnterGatherTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class AckMessageCallback implements MessageListener {
    final GatherSendOps owner;
    final String message;
    final ConversationType convType;
    final Date timestamp;
    final String conversationId;
    final String gatherId;

    AckMessageCallback(final GatherSendOps owner, final String message,
                       final ConversationType convType, final Date timestamp, final String nextConvID,
                       final String gatherID) {
        super();
        this.owner = owner;
        this.message = message;
        this.convType = convType;
        this.timestamp = timestamp;
        this.conversationId = nextConvID;
        this.gatherId = gatherID;
    }

    @Override
    public void onMessageInserted(final MessageTable messageEntry) {
        // The sender is always the local user from the owner's session, not the user id carried
        // inside the ACK payload.
        messageEntry.setFromId(this.owner.session.getSelfUserId());
        messageEntry.setMessgeType(MessageType.GATHER_CTRL_CMD);
        messageEntry.setContentType(MessageContentType.PLAIN_TEXT);
        messageEntry.setMessage(this.message);
        messageEntry.setConvType(this.convType);
        messageEntry.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(final MessageTable messageEntry) {
        final String convID = this.conversationId;
        // Group conversations use a prefixed queue key, e.g. conversation "42" becomes "chat-42";
        // every other type uses the id unchanged.
        String key = convID;
        if (this.convType.equals(ConversationType.GROUP)) {
            key = new StringBuilder("chat").append("-").append(convID).toString();
        }
        final EnterGatherTask task =
                new EnterGatherTask(messageEntry, this.gatherId, this.conversationId, owner.gatherStateStore,
                        owner.gatherManager, owner.session);
        owner.messageStore.sendMessage(key, task);
    }
}
