/*
 * Broadcast receiver that calls the activity's resetMicState on every broadcast. Neither the
 * context nor the intent is read.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TempBaseActivity$3
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$3(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.resetMicState();
    }
}
