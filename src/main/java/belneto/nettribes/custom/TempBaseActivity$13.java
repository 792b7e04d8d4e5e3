/*
 * Broadcast receiver that, when the "enableRequestMyt" extra is true, detaches the listeners from
 * the activity's fade-in and fade-out animations and cancels both. A false flag leaves the
 * animations untouched.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$13
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$13(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: enableDisableRequestMyTurn ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The default is false when the extra is missing, so only an explicit true reaches the
        // cancel path.
        boolean enable = intent.getExtras().getBoolean("enableRequestMyt", false);
        if (enable) {
            if (activity.fadeInAnimation != null) {
                // The listener is cleared before cancel(), so the end callback that cancel() can
                // deliver never reaches it. The same order is used for the fade-out below.
                activity.fadeInAnimation.setAnimationListener(null);
                activity.fadeInAnimation.cancel();
            }
            if (activity.fadeOutAnimation != null) {
                activity.fadeOutAnimation.setAnimationListener(null);
                activity.fadeOutAnimation.cancel();
            }
        }
    }
}
