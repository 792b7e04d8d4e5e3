/*
 * Broadcast receiver that logs the event and has the activity run onTribeReset.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$14
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$14(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: updateSelfProfile ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The intent and its extras are never read here. Every broadcast triggers the same reset.
        activity.onTribeReset();
    }
}
