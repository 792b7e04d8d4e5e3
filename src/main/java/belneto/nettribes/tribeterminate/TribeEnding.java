/*
 * Full-screen activity shown while a tribe ends. It hides the action bar, ignores the back button,
 * and closes only when a tribe-cancelled broadcast arrives from a sender that holds the app's
 * broadcast permission. The receiver is registered in onCreate and removed in onDestroy, so the
 * broadcast is the only way out of this screen.
 */
package belneto.nettribes.tribeterminate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

public class TribeEnding extends BaseActivity {

    private BroadcastReceiver endReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logAtLevel("C57LOGModule07UI_TribeEnding", "Received Tribe Cancelled", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Finishing leads to onDestroy, which unregisters this same receiver.
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logInfo("C57LOGModule07UI_TribeEnding", "Registering Tribe Cancelled Receiver");
        // Registered for the screen's whole life, so a cancel broadcast sent while it is paused
        // (screen off, another window on top) still closes it.
        registerReceiver(endReceiver, new IntentFilter("belneto.nettribes.TRIBE_CANCELLED"), getString(R.string.app_broadcast_permission), null);
        // The receiver is registered before this check, so the unregister in onDestroy still has a
        // matching registration when onCreate returns early here without setting a layout.
        if (!checkSession()) {
            return;
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tribe_ending);
        contentView = findViewById(R.id.root_view);
        getActionBar().hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(endReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back never closes this screen; it only logs.
        Log2.logAtLevel("C57LOGModule07UI_TribeEnding", "NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }


}
