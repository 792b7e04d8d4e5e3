/*
 * Cancels the gather invite notification when an update broadcast names the open conversation
 * while the owner is resumed; another conversation id, or a paused owner, leaves the notification
 * in place.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

class FeClosure5 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure5(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public void handleIntent(Intent intent) {
        String convId = intent.getExtras().getString("convID");
        Log2.logDebug("UI_MessagesBaseHelper", "newMessageUpdate: " + convId);
        if (owner.conversationId.equals(convId) && owner.resumed) {
            Utils.cancelGatherInviteNotification(owner.app);
        }
    }
}
