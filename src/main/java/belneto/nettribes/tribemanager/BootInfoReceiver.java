/*
 * Starts AppService as minimized when a broadcast arrives, unless it is already running.
 */
package belneto.nettribes.tribemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

public class BootInfoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // Checking first avoids a second start request; a running instance would skip setup anyway
        // through its started flag.
        if (!Utils.isServiceRunning(context, AppService.class))
        {
            Log2.logAtLevel("C57LOGModule10BootInfoReceiver", "Starting AppService on Boot Completion",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            Intent appserviceIntent = new Intent(context,AppService.class);
            // The flag is passed on by AppService to CheckExistingLogin.
            appserviceIntent.putExtra("appMinimized", true);
            context.startService(appserviceIntent);
        }
        else
        {
            Log2.logError("C57LOGModule10BootInfoReceiver", "Not Starting AppService on Boot Completion");
        }
    }
}
