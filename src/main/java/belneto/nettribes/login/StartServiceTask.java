/*
 * Starts the app's background service from a thread-pool task when SignIn launches. It starts
 * AppService if that service is not running, and CheckExistingLogin otherwise, both with
 * appMinimized set to false. Before that it obtains the SimpleFacebook instance for the SignIn
 * activity and then pauses for one second.
 */
package belneto.nettribes.login;

import android.content.Intent;
import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.tribemanager.CheckExistingLogin;
import belneto.nettribes.utils.Utils;

public class StartServiceTask extends AsyncTask<Void, Void, Void> {
    final SignIn signIn;

    public StartServiceTask(SignIn signIn)   {
        super();
        this.signIn = signIn;
    }

    protected Void doInBackground(Void... params) {
        Log2.logAtLevel("C57LOGModule07UI_SignIn", "Entered Async Task" + this, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        com.sromku.simple.fb.SimpleFacebook.getInstance(signIn.activity);
        try {
            // An interrupt only cuts the pause short; the stack trace is printed and the service
            // start still goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException ex){
            ex.printStackTrace();
        }
        /* Start AppService only if it is not already running. */
        if (!Utils.isServiceRunning(signIn.app, AppService.class)) {
            Log2.logAtLevel("C57LOGModule07UI_SignIn", "Starting AppService on App Launch", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            final Intent i = new Intent(signIn.app, AppService.class);
            i.putExtra("appMinimized", false);
            signIn.startService(i);
        } else {
            Log2.logAtLevel("C57LOGModule07UI_SignIn", "Not Starting AppService on App launch", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // When AppService is already running, CheckExistingLogin is started instead, so
            // AppService is not started a second time.
            final Intent i = new Intent(signIn.app, CheckExistingLogin.class);
            i.putExtra("appMinimized", false);
            signIn.startService(i);
        }
        return null;
    }

}
