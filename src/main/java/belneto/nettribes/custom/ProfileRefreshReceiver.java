/*
 * Logs and then calls onParticipantsReady on the activity whenever its broadcast arrives, so the
 * same path that runs when participants become ready runs again; the intent is not read.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class ProfileRefreshReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ProfileRefreshReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: " + "updateSelfProfile ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        activity.onParticipantsReady();
    }
}
