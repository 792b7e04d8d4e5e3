/*
 * Handles an incoming media message broadcast. For a matching conversation id and a resumed owner,
 * it calls access$3000 with a fresh ScrollAwareSelectionListener. It then plays the message tone
 * unless the screen has pending media. A paused owner does nothing with the event, since nothing
 * is queued for later.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

import belneto.nettribes.logging.Log2;

class FeClosure4 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure4(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public void handleIntent(Intent intent) {
        String convId = intent.getExtras().getString("convID");
        Log2.logDebug("UI_MessagesBaseHelper", "new incoming media message: " + convId);
        // Unlike the text handler, chatScreen.refreshList() (onIncomingMessage) is not called here.
        if (owner.conversationId.equals(convId)) {
            ScrollAwareSelectionListener newMsgCb =
                    new ScrollAwareSelectionListener(owner);
            if (owner.resumed) {
                MessagesBaseHelper.access$3000(owner, true, newMsgCb);
                if (!owner.chatScreen.hasPendingMedia()) {
                    owner.playMessageTone();
                }
            }
        }
    }
}
