/*
 * Runs database upkeep on a background worker thread, with the task chosen by boolean extras in
 * the starting intent. A CORRUPT_DB flag overwrites the external database file with a short string
 * and stops. With encryptDb false the database is backed up and a sign-in success trigger fires.
 * Otherwise the database is encrypted, and either a one-shot alarm is set to run this service
 * again with encryptDb true, or, after sign-out, that alarm is cancelled and the database helper
 * is closed. Every path needs PageCache to already hold an instance.
 */
package belneto.nettribes.contentprovider;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DbBackupService extends IntentService {

    public DbBackupService() {
        super("DbBackupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log2.logAtLevel(LOG_MODULE_ID, "Entered DbBackupService", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        NApplication application = (NApplication)getApplicationContext();

        Bundle bundle = intent.getExtras();
        // Missing keys read as false, so an intent that carries none of these flags takes the
        // plain backup path.
        boolean encryptDb = bundle.getBoolean("encryptDb");
        boolean shouldCorruptDb = bundle.getBoolean("CORRUPT_DB", false);
        boolean userSignedOut = bundle.getBoolean("userSignedOut", false);
        boolean notifyListeners = bundle.getBoolean("triggerEvent", false);

        PageCache dbHelper = PageCache.getInstance();
        // Without a helper there is nothing to back up or encrypt, so the service exits before any
        // other step.
        if(dbHelper == null)
        {
            Log2.logAtLevel(LOG_MODULE_ID, "Database Helper is null! Unexpected error", LogLevel.APP_LOG_LEVEL_ERROR);
            return;
        }

        if(shouldCorruptDb)
        {
            //overwrite the database file with junk data
            File data = Environment.getDataDirectory();
            String currentDBPath= data.getAbsolutePath() + File.separator + application.getPackageName() +
                    "/databases/" + dbHelper.externalDbName;

            File dbFile = new File(data, currentDBPath);
            String data2 = "JUNK";
            writeToFile(data2, dbFile);
            return;
        }

        // The backup path returns here, so it never touches the alarm that the encrypt path sets
        // or cancels.
        if(encryptDb == false) {
            dbHelper.backupDatabase(getApplicationContext(), false, false);
            application.getSessionManager().fireTrigger(UiEvent.SIGN_IN_SUCCESS);
            return;
        }


        //If we come here it means we need to re-schedule a timer to wake up in some time and
        //encrypt the database again

        //Create a timer event that will expire in 5 hours.
        dbHelper.encryptDatabase();
        AlarmManager alarmManager = (AlarmManager)application.getSystemService(Context.ALARM_SERVICE);
        Intent backupServiceIntent = new Intent(application, DbBackupService.class);
        backupServiceIntent.putExtra("encryptDb", true);
        // Alarms are matched on the intent's component and request code, not its extras, so the
        // cancel in the sign-out branch finds the alarm that an earlier run set with this same
        // intent.
        PendingIntent pendingIntent = PendingIntent.getService(application, 0, backupServiceIntent, 0);

        // The delay is 5 × 60 × 60 × 1000 = 18,000,000 ms. RTC alarms do not wake a sleeping
        // device, so the run may come later, once the device is awake.
        if(userSignedOut == false)
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5*60*60*1000L, pendingIntent);
        else
        {
            //Onlt possibility - User has signed out, cancel the alarm that was already set
            alarmManager.cancel(pendingIntent);
            dbHelper.onUserSignedOut();
            dbHelper.close();

            if(notifyListeners == true)
            {
                application.showUiText("You have been successfully logged out", MessageType2.TOAST,
                        3500, true, false);
                application.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
            }
        }
    }


    /**
     * FileOutputStream opened without append truncates the file, so the whole old content is
     * replaced by the given string.
     */
    private void writeToFile(String data, File sdFile) {
        try {
            FileOutputStream f_out = new FileOutputStream(sdFile);

            OutputStreamWriter myOutWriter =new OutputStreamWriter(f_out);
            myOutWriter.write(data);

            myOutWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private static final String LOG_MODULE_ID = "C57LOGModule10DbBackupService";
}
