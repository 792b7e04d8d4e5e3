/*
 * Broadcast receiver that starts PresenceSubscriptionService using the receiving context, with the
 * boolean extra "subcscribeAll" set to true. The incoming intent is not read.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.subscription.PresenceSubscriptionService;

class TempBaseActivity$4

        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$4(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent newintent = new Intent(context, PresenceSubscriptionService.class);
        newintent.putExtra("subcscribeAll", true);
        context.startService(newintent);
    }
}
