/*
 * Marks a message of the open conversation as DELIVERED_TO_SRVR on a broadcast carrying its
 * CallId. Other conversation ids are ignored. While the owner is resumed the adapter is updated at
 * once; otherwise the status is kept in pendingStatuses keyed by that id.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.model.enums.MessageStatus;

class FeClosure8 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure8(MessagesBaseHelper helper) {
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
