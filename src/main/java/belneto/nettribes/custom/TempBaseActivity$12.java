/*
 * Broadcast receiver that logs the event and then closes the activity's progress dialog if there
 * is one and it is on screen.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$12
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$12(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: removeMyTurnLoading ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The null check covers the case where no dialog was ever created. The isShowing check
        // means a dialog that is already closed is left alone.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
