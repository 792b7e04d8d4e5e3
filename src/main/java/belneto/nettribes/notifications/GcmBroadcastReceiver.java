package belneto.nettribes.notifications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it, with its
 * "gcmNotification" payload, to GcmIntentService while holding a wake lock; the service releases
 * it with completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // startWakefulService takes a wake lock before starting the service, so the device cannot
        // sleep between the push and the service's work.
        startWakefulService(context, intent.setComponent(comp));
        // Marks the push broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
