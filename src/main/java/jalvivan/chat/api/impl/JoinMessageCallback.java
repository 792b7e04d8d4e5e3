/*
 * Handles the outgoing JOIN control-command row created by GatherSendOps.recordMediaSent.
 * onMessageInserted stamps the row as a GATHER_CTRL_CMD from the local user, carrying the
 * serialized command. onMessageUpdated passes the updated row, the gather id and the conversation
 * id to a GatherJoinTask queued on the owner's message store.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GatherJoinTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class JoinMessageCallback implements MessageListener {
    final GatherSendOps owner;
    final String message;
    final ConversationType convType;
    final Date timestamp;
    final String conversationId;
    final String gatherId;

    JoinMessageCallback(final GatherSendOps owner, final String message, final ConversationType convType,
                        final Date timestamp, final String conversationId, final String gatherId) {
        super();
        this.owner = owner;
        this.message = message;
        this.convType = convType;
        this.timestamp = timestamp;
        this.conversationId = conversationId;
        this.gatherId = gatherId;
    }

    @Override
    public void onMessageInserted(final MessageTable messageEntry) {
        messageEntry.setFromId(this.owner.session.getSelfUserId());
        messageEntry.setMessgeType(MessageType.GATHER_CTRL_CMD);
        messageEntry.setContentType(MessageContentType.PLAIN_TEXT);
        messageEntry.setMessage(this.message);
        messageEntry.setConvType(this.convType);
        messageEntry.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(final MessageTable messageEntry) {
        // The queue key is the conversation id, prefixed with "chat-" only for GROUP
        // conversations; convType must be non-null or the equals call throws.
        String key = this.conversationId;
        if (this.convType.equals(ConversationType.GROUP)) {
            key = new StringBuilder("chat").append("-").append(this.conversationId).toString();
        }
        // The database comes first and the state store second, the same argument order as
        // GatherWaitingTask.
        final GatherJoinTask task =
                new GatherJoinTask(messageEntry, this.gatherId, this.conversationId, owner.gatherManager,
                        owner.gatherStateStore);
        owner.messageStore.sendMessage(key, task);
    }
}
