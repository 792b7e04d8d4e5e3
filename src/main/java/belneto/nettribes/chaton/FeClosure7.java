/*
 * Records a delivered-to-server status for a message of the open conversation. A resumed owner
 * updates the adapter right away. A paused owner stores the status in pendingStatuses under the
 * message id, where it waits instead of reaching the adapter.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.model.enums.MessageStatus;

class FeClosure7 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure7(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public void handleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        String convId = b.getString("convID");
        if (owner.conversationId.equals(convId)) {
            String msgId = b.getString("CallId");
            if (owner.resumed) {
                owner.messageAdapter.updateSentStatus(msgId,
                        MessageStatus.DELIVERED_TO_SRVR, true);
            } else {
                owner.pendingStatuses.put(msgId,
                        MessageStatus.DELIVERED_TO_SRVR);
            }
        }
    }
}
