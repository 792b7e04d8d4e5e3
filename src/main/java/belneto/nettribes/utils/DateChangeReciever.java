/*
 * Broadcast receiver that, for each broadcast it gets, logs the date change and asks the
 * application object to restart its logging.
 */
package belneto.nettribes.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

/** Restarts the application's logs when the date changes.
 */

public class DateChangeReciever extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The cast assumes the app's Application class is NApplication and throws
		// ClassCastException otherwise.
		NApplication application = (NApplication) context
				.getApplicationContext();
		LogLevel logLevel = LogLevel.APP_LOG_LEVEL_DEBUG_ALL;
		Log2.logAtLevel("C57_DateChangeReciever",
				"Date Changed, restarting logs", logLevel);
		application.restartLogging();
	}
}
