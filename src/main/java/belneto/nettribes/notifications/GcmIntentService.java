/*
 * Handles a push delivered through GcmBroadcastReceiver. The JSON under the "gcmNotification"
 * extra is parsed into a GCMNotification, which is dropped unless its receiver id equals the
 * signed-in user's id. World notifications are mapped, saved and shown by
 * AndroidWorldNotificationService 500 ms later via an alarm, alongside a package-restricted
 * broadcast that carries the raw payload. Connection notifications refresh the notification count,
 * schedule AndroidConnNotificationService the same way, broadcast an action and fetch the sender's
 * profile summary. The finally block passes the intent to
 * GcmBroadcastReceiver.completeWakefulIntent on every exit path.
 */
package belneto.nettribes.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.c57server.api.model.ConnectionNotification;
import jalvivan.c57server.api.model.GCMNotification;
import jalvivan.c57server.api.model.NotificationCategory;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.convert.TribeInfoMapper;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.IOException;

/*
* The purpose of this service is to handle the notification intent broadcasted by the GcmBroadcastReceiver
* and store this new notification and then fire an notification service to show the notification in
* android notification tray
*/
public class GcmIntentService extends IntentService {

    static public int requestCode = 1;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

        TribeInfoMapper mapper = TribeInfoMapper.getInstance();
        NApplication applicaition = (NApplication)getApplicationContext();
        final Bundle extras = intent.getExtras();
        ApiFacade api;
        {
            ApiClientHolder cvmholder = ApiClientHolder.getInstance();
            // Returning here still reaches the finally block, so the wakeful intent is completed
            // even without an API client.
            if (null == cvmholder) return;
            api = cvmholder.getApi();
        }

        NotificationApi nm = api.getNotificationApi();
        ProfileApi pm = api.getProfileApi();


        //Fetch the Alarm Manager
        AlarmManager mAlarmManager = (AlarmManager)applicaition.getSystemService(Context.ALARM_SERVICE);
        // An intent with no extras skips everything.
        if (!extras.isEmpty()) { //only when intent is non-empty
            GCMNotification gcmNotification;
            try {
                ObjectMapper pbjMapper = applicaition.getObjectMapper();
                if (null == pbjMapper) {
                    Log2.logError("C57LOGModule10GcmIntentService", "NULL PBJ MAPPER RECEIVED");
                }
                Log2.logError("C57LOGModule10GcmIntentService", "intent.getExtras().getString(): "+intent.getExtras().getString("gcmNotification"));
                // A null mapper or missing payload throws NullPointerException, which is caught
                // below and ends handling.
                gcmNotification = pbjMapper.readValue(intent.getExtras().getString("gcmNotification"), GCMNotification.class);
            } catch (JsonParseException e) {
                // Jackson's parse and mapping exceptions both extend IOException, so they must be
                // caught before it; every parse failure prints the trace and returns without
                // showing anything.
                e.printStackTrace();
                return;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

            String receiverID = gcmNotification.getReceiverID();

            // A missing receiver id, or one addressed to a user other than getSelfId, ends
            // handling with only an error log.
            if((null == receiverID) || (!receiverID.equals(applicaition.getSelfId()))) {
                Log2.logAtLevel("C57LOGModule10GcmIntentService",
                        "Receiver ID didnt match or null receiver ID on receiving notification!Should not come here",
                        LogLevel.APP_LOG_LEVEL_ERROR);
                return;
            }

            if(NotificationCategory.WORLD_NOTIFICATION == gcmNotification.getCategory()) {
                // TribeInfoMapper converts the world payload into the WorldNotificationStd that is
                // stored and later passed to Utils.handleNotificationAction.
                WorldNotificationStd notification = mapper.mapNotification(gcmNotification.getWorld());

                // Store the notification first and then fire the notification service
                try {
                    nm.saveNotification(notification);

                } catch (RuntimeException e) {
                    Log2.logAtLevel("C57LOGModule10GcmIntentService",
                            "Failed to get tribeInfo from server manager", LogLevel.APP_LOG_LEVEL_ERROR);
                    Utils.toErrorCode(e);
                    return;
                }

                Intent showNotificationService = new Intent(applicaition, AndroidWorldNotificationService.class);
                PendingIntent pi =
                        PendingIntent.getService(applicaition, 0, showNotificationService, 0);
                // Request code 0 and flags 0 reuse one PendingIntent, and AlarmManager.set
                // replaces an alarm already pending for it, so pushes arriving within 500 ms
                // collapse into one display run.
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, pi);

                Intent playAudioService = new Intent("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION");
                playAudioService.putExtra("gcmNotification", intent.getExtras().getString("gcmNotification"));
                // Restricting the broadcast to this app's package keeps the raw payload from
                // reaching receivers in other apps.
                playAudioService.setPackage(applicaition.getPackageName());
                applicaition.sendBroadcast(playAudioService);

                Utils.handleNotificationAction(applicaition,notification);
            } else if(NotificationCategory.CONNECTION_NOTIFICATION == gcmNotification.getCategory()) {
                try {
                    // A failure here returns before the display service is scheduled, so nothing
                    // is shown for this push.
                    nm.getNotificationCount();

                } catch (RuntimeException e) {
                    Log2.logAtLevel("C57LOGModule10GcmIntentService",
                            "Failed to get tribeInfo from server manager", LogLevel.APP_LOG_LEVEL_ERROR);
                    Utils.toErrorCode(e);
                    return;
                }

                Intent showNotificationService = new Intent(applicaition, AndroidConnNotificationService.class);
                PendingIntent pi =
                        PendingIntent.getService(applicaition, 0, showNotificationService, 0);
                // Scheduled exactly as in the world case, 500 ms ahead, with the same
                // replace-on-reschedule behaviour.
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, pi);

                Intent playAudioService = new Intent("belneto.nettribes.SET_CONNECTION_NOTIFICATION_ACTION");
                // Unlike the world case, this broadcast carries no payload and sets no package.
                applicaition.sendBroadcast(playAudioService);

                ConnectionNotification conn1 = gcmNotification.getConnection();
                try {
                    // Fetch the sender's profile summary
                    pm.getProfileSummary(conn1.getUserProfile().getUserId());

                } catch(RuntimeException e) {
                    // A missing connection or user profile raises NullPointerException here, which
                    // is logged and ignored because the display is already scheduled.
                    Log2.logAtLevel("C57LOGModule10GcmIntentService", "Null pointer in get userId from ConnectionNotification"+e, LogLevel.APP_LOG_LEVEL_ERROR);
                }
            }

        }
        } finally {
                //Call the broadcast receiver
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
