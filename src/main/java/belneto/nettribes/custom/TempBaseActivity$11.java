/*
 * Broadcast receiver that logs the event at debug level and then asks the activity to show its
 * call-request popup for the user named in the intent.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$11
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$11(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: showMyTurnRequestPopup ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The requester comes from the "userID" extra, so the sender must attach extras or this
        // line throws.
        String requester = intent.getExtras().getString("userID");
        // The receiver's own context is handed on as it came.
        activity.showCallRequestPopup(context, requester);
    }
}
