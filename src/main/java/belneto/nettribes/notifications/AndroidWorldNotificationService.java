/*
 * Posts the tray notification for unread world notifications. It reads the new-notification count
 * and returns if that count is zero or below or if the read fails. Otherwise it builds a singular
 * or plural message, fires a notification tone through the session manager, and posts one
 * notification whose tap broadcasts to StartNotificationActivityReceiver. Intents are handled on
 * the IntentService worker thread, one at a time.
 */
package belneto.nettribes.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

public class AndroidWorldNotificationService extends IntentService {

    public AndroidWorldNotificationService() {
        super("AndroidWorldNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log2.logAtLevel("C57LOGModule07AndroidWorldNotificationService", "inside onHandleIntent " +
                ": ShowAndroidNotificationService", LogLevel.APP_LOG_LEVEL_DEBUG_2);

        ApiClientHolder cvmholder = ApiClientHolder.getInstance();
        if (cvmholder != null) {
            // Runs only once an API client holder exists; otherwise the intent finishes with no
            // effect.
            NotificationApi nm = ApiClientHolder.getInstance().getApi().getNotificationApi();

            NApplication application = (NApplication)getApplicationContext();
            int count;
            try {
                // A count of zero or a negative value means there is nothing to show, so neither a
                // notification nor a tone follows.
                count = nm.getNewCount();
                if (count <= 0) return;
            } catch (RuntimeException e) {
                Log2.logAtLevel("C57LOGModule07AndroidWorldNotificationService",
                        "Failed to get unread world notifications from DB",
                        LogLevel.APP_LOG_LEVEL_ERROR);
                Utils.toErrorCode(e);
                return;
            }

            String msg;
            if(1 == count) {
                msg = "You have 1 unread notification";
            } else {
                // Example: a count of 4 yields "You have 4 unread notifications".
                msg = "You have " + count + " unread notifications";
            }
            Intent contentIntent = new Intent(application, StartNotificationActivityReceiver.class);
            // The same request code 0 and FLAG_UPDATE_CURRENT are used on every run, so the
            // pending broadcast is shared and updated in place.
            PendingIntent pendingIntent = PendingIntent.getBroadcast((NApplication)(application.getApplicationContext()), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotifyMgr =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap mLargeIconForNotification = BitmapFactory.decodeResource(application.getResources(), R.drawable.generic_norification);

            // A light colour of -1 is white (ARGB 0xFFFFFFFF), blinking one second on and one
            // second off.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(application)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle("tribeway")
                            .setContentText(msg)
                            .setLights(-1, 1000, 1000)
                            .setContentIntent(pendingIntent);

            TypedEvent<Integer> conNotification = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);

            // A failure to start the tone is logged and swallowed, so the notification below is
            // still posted.
            try {
                NApplication app = (NApplication) (application.getApplicationContext());
                (app.getSessionManager()).fireTriggerWithArg(conNotification, ToneType.TONE_NOTIFICATION.getCode());
            } catch(Exception ex) {
                Log2.logAtLevel("C57LOGModule07AndroidWorldNotificationService", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
                ex.printStackTrace();
            }

            // Posting under WORLD_NOTIFICATION replaces any earlier world notification rather than
            // adding a second one.
            mNotifyMgr.notify( NotificationIds.WORLD_NOTIFICATION, mBuilder.build());
        }

    }
}
