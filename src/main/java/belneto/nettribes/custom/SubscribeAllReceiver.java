/*
 * When its broadcast arrives, starts PresenceSubscriptionService with a boolean extra asking it to
 * subscribe to all.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.subscription.PresenceSubscriptionService;

class SubscribeAllReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    SubscribeAllReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent s = new Intent(context, PresenceSubscriptionService.class);
        // The key string must match, character for character, the one the service reads.
        s.putExtra("subcscribeAll", true);
        context.startService(s);
    }
}
