/*
 * Posts one status-bar notification summarizing how many notification-API entries are still
 * unseen. It runs once per received intent on the IntentService worker thread. It returns without
 * posting anything when the API holder is absent, the count lookup throws, or the count is zero or
 * below. Before posting, it fires a tone event through the application's session manager, and
 * tapping the notification sends a broadcast to StartNotificationActivityReceiver.
 */
package belneto.nettribes.invitation;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.StartNotificationActivityReceiver;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

public class AndroidMissedTribeNotificationService extends IntentService
{
	/**
	 * Android needs a public no-argument constructor to create the service; the string names the
	 * worker thread.
	 */
	public AndroidMissedTribeNotificationService()
    {
    	super("AndroidMissedTribeNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent i)
    {
    	Log2.logAtLevel("C57LOGModule07AndroidMissedTribeNotificationService", "inside onHandleIntent : ShowAndroidNotificationService", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    	ApiClientHolder holder = ApiClientHolder.getInstance();

    	if (holder != null) {
    		final NotificationApi api = holder.getApi().getNotificationApi();
    		final NApplication context = (NApplication) getApplicationContext();
    		int totalEntries = 0;
    		try {

    			// The unseen count decides everything below; a count of 0 or a negative value ends
    			// the run with no notification.
    			totalEntries = api.getUnseenCount();
    			if (totalEntries <= 0) {
    				return;
    			}
    		} catch (RuntimeException error) {
    			Log2.logAtLevel("C57LOGModule07AndroidMissedTribeNotificationService", "Failed to get unread world notifications from DB",
    					LogLevel.APP_LOG_LEVEL_ERROR);
    			Utils.toErrorCode(error);
    			return;
    		}
    		String infoText;

    		// Both branches build the same text; for example, a count of 3 gives "You have 3
    		// missed call".
    		if (1 == totalEntries) {
    			infoText = "You have " + 1 + " missed call";
    		} else {
    			infoText = "You have " + totalEntries + " missed call";
    		}
    		
    		Intent startIntent = new Intent(context, StartNotificationActivityReceiver.class);

    		NApplication appContext = (NApplication)context.getApplicationContext();
    		// With request code 0 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is
    		// reused and its extras are replaced rather than a new one being added.
    		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    		// In setLights, -1 is the ARGB int with all bits set, which is opaque white, blinking
    		// 1000 ms on and 1000 ms off.
    		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
    		.setSmallIcon(R.drawable.app_icon)
    		.setContentTitle("tribeway")
    		.setContentText(infoText)
    		.setContentIntent(pendingIntent)
    		.setLights(-1, 1000, 1000);
    		try
    		{
    			// The tone is fired before the notification is posted, and a failure here is only
    			// logged, so the notification still appears.
    			TypedEvent event = new TypedEvent(UiEvent.START_TONE , Integer.class);
    			NApplication appcontext = (NApplication)context.getApplicationContext();
    			appcontext.getSessionManager().fireTriggerWithArg(event,ToneType.TONE_NOTIFICATION.getCode());

    		} 
    		catch(Exception e)
    		{
    			Log2.logAtLevel("C57LOGModule07AndroidMissedTribeNotificationService", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
    			e.printStackTrace();
    		}
    		// Because the id is fixed, each run replaces the previous missed-tribe notification
    		// instead of stacking a new one.
    		mNotificationManager.notify(NotificationIds.MISSED_TRIBE, mBuilder.build());	

    	}
    }
}
