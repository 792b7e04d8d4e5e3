/*
 * Handles the outgoing TERMINATE control-command row sent by GatherSendOps.recordMediaRead. It
 * fills the row like the other command callbacks. Its update hook queues a GatherOutSessionTask
 * and marks the local user out of session for the gather. Depending on the count that call
 * returns, it also completes the gather locally and tells the UI.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GatherOutSessionTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.Date;

class TerminateMessageCallback implements MessageListener {
    final GatherSendOps owner;
    final String message;
    final ConversationType convType;
    final Date timestamp;
    final String conversationId;
    final String gatherId;

    TerminateMessageCallback(final GatherSendOps owner, final String message,
                             final ConversationType convType, final Date timestamp,
                             final String conversationId,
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
        // Filled exactly like the JOIN, INVITE and ACK command rows; only the payload string
        // differs.
        messageEntry.setFromId(this.owner.session.getSelfUserId());
        messageEntry.setMessgeType(MessageType.GATHER_CTRL_CMD);
        messageEntry.setContentType(MessageContentType.PLAIN_TEXT);
        messageEntry.setMessage(this.message);
        messageEntry.setConvType(this.convType);
        messageEntry.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(final MessageTable messageEntry) {
        // Same queue key rule as the other gather callbacks: "chat-" plus the id for GROUP
        // conversations, the bare id otherwise.
        String key = this.conversationId;
        if (this.convType.equals(ConversationType.GROUP)) {
            key = new StringBuilder("chat").append("-").append(this.conversationId).toString();
        }
        final GatherOutSessionTask outSessionTask =
                new GatherOutSessionTask(messageEntry, this.gatherId, owner.gatherStateStore);
        owner.messageStore.sendMessage(key, outSessionTask);

        // The local user from the session is the one marked out of session, and the count returned
        // decides whether the gather ends.
        final long countResult =
                owner.gatherManager.markParticipantOutSession(owner.session.getSelfUserId(),
                        this.gatherId);
        // Only a count of exactly 0 ends the gather. A return of 1 leaves the gather running with
        // just the task queued, while 0 marks it completed in the database, sets the state store
        // to OUT_SESSION and sends the state broadcast.
        if (0 == countResult) {
            GatherSendOps.log.info("Terminating the gather");
            owner.gatherManager.markGatherCompleted(this.gatherId);
            owner.gatherStateStore.updateGatherState(this.gatherId, UserGatherState.OUT_SESSION);
            // notify the UI of the gather state change for this conversation
            final Intent intent = new Intent("belneto.nettribes.GATHER_STATE_UPDATE");
            final Bundle bundle = new Bundle();
            bundle.putString("convID", this.conversationId);
            bundle.putString("gatherID", this.gatherId);
            intent.putExtras(bundle);
            GatherSendOps.log.info("Sending bcast for GATHER_STATE_UPDATE in handle received");
            owner.session.getAppContext().sendBroadcast(intent);
        }
    }
}
