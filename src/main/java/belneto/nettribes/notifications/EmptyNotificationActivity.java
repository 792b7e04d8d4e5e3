/*
 * Base for the blank activities that a notification tap opens. onCreate keeps the launching
 * intent's extras, and while the activity is resumed, a receiver waits for the signed-in
 * broadcast. When that arrives, it sends those extras in an explicit broadcast to whatever class
 * the subclass returns from getReceiverClass.
 */
package belneto.nettribes.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import iml.tribeway.R;

import belneto.nettribes.custom.ThemeSetterActivity;

//Purpose - belneto.nettribes.notifications.EmptyNotificationActivity allows a notification to be registered to
//          the broadcast belneto.nettribes.STATE_CHANGED_TO_SIGNED_IN, so that app can re-establish logged-in state before app
//          proceeds with handling the activity

abstract public class EmptyNotificationActivity extends ThemeSetterActivity {

    Bundle extras;
    BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        EmptyNotificationActivity activity = EmptyNotificationActivity.this;
        @Override
        public void onReceive(Context context, Intent intent) {
                // Notify relevant receiver that service is ready
            Intent startReceiverIntent = new Intent(activity.getApplicationContext(), activity.getReceiverClass());
            // A launching intent without extras leaves this null, and the broadcast then goes out
            // with no extras.
            if( null != activity.extras) {
                startReceiverIntent.putExtras(activity.extras);
            }
            context.sendBroadcast(startReceiverIntent);
        };
    };

    abstract protected Class<?> getReceiverClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empty_notification_activity);
        getActionBar().hide();
        extras = this.getIntent().getExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only senders holding the app's broadcast permission reach this receiver; because it is
        // registered in onResume, a signed-in broadcast arriving while the activity is paused is
        // not received.
        registerReceiver(stateReceiver, new IntentFilter("belneto.nettribes.STATE_CHANGED_TO_SIGNED_IN"), getString(R.string.app_broadcast_permission), null);
    }

    @Override
    protected void onPause() {
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(stateReceiver);
        super.onPause();
    }

}
