/*
 * Broadcast receiver that reads the int extra showBadNetwork, using 0 when the extra is absent,
 * and passes it to the activity's updateBadNetworkIcon. This lets the network icon follow
 * broadcasts sent from other parts of the app.
 */
package belneto.nettribes.selfie;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SelfieTribeActivityClosure9 extends BroadcastReceiver
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure9(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        int badNetworkIconTag = intent.getIntExtra(
                "showBadNetwork", 0);

        activity.updateBadNetworkIcon(badNetworkIconTag);

    }
}
