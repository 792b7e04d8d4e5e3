/*
 * Records one missed tribe from an intent carrying a "tribeID" extra and an optional
 * "versionMismatch" extra. If the notification API already holds an entry for that tribe, it only
 * logs. Otherwise it fetches compact tribe details from the server API, builds a
 * MissedTribeNotification and stores it. Only after the store succeeds does it schedule
 * AndroidMissedTribeNotificationService about 500 ms later and send the SET_WORLD_NOTIFICATION
 * broadcast. A RuntimeException during the lookup, fetch or insert ends the run before anything is
 * scheduled or broadcast.
 */
package belneto.nettribes.invitation;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.MissedTribeNotification;
import jalvivan.nettribes.api.model.TribeInfoCompact;
import jalvivan.nettribes.api.model.WorldNotificationStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.Date;

public class HandleMissedTribeService extends IntentService
{
    public HandleMissedTribeService(String name)
    {
            super(name);
    }
    /**
     * Android creates the service through this no-argument constructor; the name is given to the
     * worker thread.
     */
    public HandleMissedTribeService()
    {
            super("HandleMissedTribeService");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
              // The superclass queues the intent, so onHandleIntent handles intents one at a time
              // on its worker thread.
              return super.onStartCommand(intent, flags, startId);

    }
    @Override
    protected void onHandleIntent(Intent intent)
    {

            Log2.logAtLevel("C57LOGModule10HandleMissedTribeService", "HandleMissedTribeService entering !!", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            NApplication context = (NApplication) getApplicationContext();

            String tribeID = intent.getExtras().getString("tribeID");
            // When the extra is absent the value defaults to 0, which later yields an empty
            // message.
            int versionError = intent.getExtras().getInt("versionMismatch", 0);
            // The timestamp is taken when handling starts, before the server call, so a slow fetch
            // does not shift it.
            Date dateObj = new Date();

    		ApiClientHolder contentProvider = ApiClientHolder.getInstance();
            // When there is no API holder, the intent is dropped without logging.
            if (contentProvider != null) {
            	ApiFacade api = contentProvider.getApi();
            	TribeContentApi serverApi = api.getTribeContentApi();
            	NotificationApi notificationApi = api.getNotificationApi();
                if (null == tribeID) {
                    Log2.logAtLevel("C57LOGModule10HandleMissedTribeService", "Invalid tribe Id. Tribe is NULL !!", LogLevel.APP_LOG_LEVEL_WARNING);
                } else {
                	WorldNotificationStd notification = null;
                	try {

                		// The existing-entry lookup comes first so the same tribe id is not stored
                		// twice.
                		notification = notificationApi.getNotification(tribeID);
                	} catch (RuntimeException re) {
                		Log2.logAtLevel("C57LOGModule10HandleMissedTribeService", "Error in getting missed tribe notification entry from notification table",
                				LogLevel.APP_LOG_LEVEL_ERROR);
                		return;
                	}

                	// When an entry already exists, nothing is stored, scheduled or broadcast; the
                	// run ends after the log.
                	if (notification != null) {
                		Log2.logError("C57LOGModule10HandleMissedTribeService", "Missed tribe notification entry for tribe id: " + tribeID
                				+ " is already present");
                	} else {
                        TribeInfoCompact tribeInfo = null;
                        try {
                           
                            // The server fetch happens only for tribes that are new to the
                            // notification store.
                            tribeInfo = serverApi.getCompactTribe(tribeID);
                        } catch (RuntimeException error) {
                                Log2.logAtLevel("C57LOGModule10HandleMissedTribeService", "Failed to get tribeInfo from server manager",
                                                LogLevel.APP_LOG_LEVEL_ERROR);
                                Utils.toErrorCode(error);
                                return;
                        }

                		MissedTribeNotification missedTribe = new MissedTribeNotification();
                		// The host profile supplies the user fields, so the stored entry names the
                		// tribe's host.
                		missedTribe.setUserName(tribeInfo.getHostProfile().getDisplayName());
                		missedTribe.setUserId(tribeInfo.getHostProfile().getUserId());
                		missedTribe.setTribeTitle(tribeInfo.getTribeTitle());
                		missedTribe.setTribeType(tribeInfo.getTribeType());
                		missedTribe.setTribeId(tribeID);
                		missedTribe.setTimeStamp(dateObj);

                		// 1: this app must upgrade, 2: the other end must upgrade
                		switch (versionError) {
                		case 0:
                			missedTribe.setMessage("");
                			break;

                		case 1:
                			missedTribe.setMessage("Upgrade Your app");
                			break;

                		case 2:
                			missedTribe.setMessage("Other end needs to upgrade");
                			break;

                		// Values outside 0 to 2 fall here; for example, 5 gives the same empty
                		// message as 0.
                		default:
                			missedTribe.setMessage("");
                			break;
                		}

                		try {
                			// The insert must succeed before the alarm, because the service the
                			// alarm starts counts unseen entries from this store.
                			notificationApi.addMissedTribe(missedTribe);
                		} catch (RuntimeException error) {
                			Log2.logAtLevel("C57LOGModule10HandleMissedTribeService", "Failed to insert missed tribe notification",
                					LogLevel.APP_LOG_LEVEL_ERROR);
                			Utils.toErrorCode(error);
                			return;
                		}

                		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                		Intent alarmIntent = new Intent(context, AndroidMissedTribeNotificationService.class);
                		// Request code 0 with no flags reuses any matching PendingIntent for the
                		// same service.
                		PendingIntent pendingintent = PendingIntent.getService(context, 0, alarmIntent, 0);
                		// RTC_WAKEUP fires against wall-clock time and wakes the device, so the
                		// summary notification shows about half a second after the insert even
                		// while asleep.
                		manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                				+ 500L, pendingintent);

                		// The broadcast is sent right after scheduling, without waiting for the
                		// alarm to fire.
                		context.sendBroadcast(new Intent("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION"));
                	}
                }
        	}
    }
}
