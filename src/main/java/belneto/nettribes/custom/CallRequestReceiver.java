/*
 * Receives a broadcast carrying a "userID" extra and asks the activity to show the call request
 * popup for that user.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class CallRequestReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    CallRequestReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: " + "showMyTurnRequestPopup ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // getExtras must not be null, so an intent sent with no extras throws here, while a
        // missing "userID" key only yields a null id.
        String userID = intent.getExtras().getString("userID");
        activity.showCallRequestPopup(context, userID);
    }
}
