/*
 * Handles a new-incoming-message broadcast for the open conversation. The list is refreshed
 * whenever the conversation id matches. The call to access$3000 and the tone run only while the
 * owner is resumed, and the tone is skipped while the screen reports pending media.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

import belneto.nettribes.logging.Log2;

class FeClosure3 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure3(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public void handleIntent(Intent intent) {
        String convId = intent.getExtras().getString("convID");
        Log2.logDebug("UI_MessagesBaseHelper", "new incoming message: " + convId);
        if (owner.conversationId.equals(convId)) {
            ScrollAwareSelectionListener newMsgCb =
                    new ScrollAwareSelectionListener(owner);
            owner.chatScreen.refreshList();
            if (owner.resumed) {
                MessagesBaseHelper.access$3000(owner, true, newMsgCb);
                if (!owner.chatScreen.hasPendingMedia()){
                    owner.playMessageTone();
                }
            }
        }
    }
}
