/*
 * Reacts to a broadcast that re-enables the my-turn request: when its "enableRequestMyt" extra is
 * true, it stops the open and close animations that RequestMyTurnClickListener starts.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class MyTurnToggleReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    MyTurnToggleReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: " + "enableDisableRequestMyTurn ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // A missing extra reads as false, so nothing happens; getExtras itself must not be null.
        boolean enableRequestMyt = intent.getExtras().getBoolean("enableRequestMyt", false);
        if (enableRequestMyt) {
            if (activity.closeAnimation != null) {
                // Each listener is detached before cancel, because Animation.cancel reports an end
                // to its listener, which would otherwise run the activity's end callbacks.
                activity.closeAnimation.setAnimationListener(null);
                activity.closeAnimation.cancel();
            }

            if (activity.openAnimation != null) {
                activity.openAnimation.setAnimationListener(null);
                activity.openAnimation.cancel();
            }
        }
    }


}
