/*
 * Handles the outgoing INVITE control-command row. onMessageInserted fills the row with the local
 * sender, the serialized command and the captured type and timestamp. onMessageUpdated queues a
 * GatherWaitingTask for the gather. GatherSendOps.createMediaMessage creates this listener without
 * waiting on its result.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GatherWaitingTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class InviteMessageCallback implements MessageListener {
    final GatherSendOps owner;
    final String message;
    final ConversationType convType;
    final Date timestamp;
    final String conversationId;
    final String gatherId;

    InviteMessageCallback(final GatherSendOps owner, final String message,
                          final ConversationType convType, final Date timestamp, final String conversationId,
                          final String gatherId) {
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
        // Group conversations queue under "chat-" plus the id, e.g. "7" becomes "chat-7"; direct
        // ones use the bare id, matching the other gather callbacks.
        String key = this.conversationId;
        if (this.convType.equals(ConversationType.GROUP)) {
            key = new StringBuilder("chat").append("-").append(this.conversationId).toString();
        }
        // This task takes the database before the state store, the reverse of the order
        // EnterGatherTask's constructor takes them in.
        final GatherWaitingTask task =
                new GatherWaitingTask(messageEntry, this.gatherId, this.conversationId, owner.gatherManager,
                        owner.gatherStateStore);
        owner.messageStore.sendMessage(key, task);
    }
}
