/*
 * Refreshes the activity's participant pictures whenever its broadcast arrives; the contents of
 * the intent are not read.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PresenceRefreshReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    PresenceRefreshReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshParticipantPics();
    }
}
