/*
 * Builds and posts the Android tray notification for pending friend requests. Running on the
 * IntentService worker thread, it reads the unread connection count and stops when that is zero or
 * below. It then fetches the newest incoming request through the relation pager to name its sender
 * and posts one notification whose tap sends a broadcast to StartIncomingConnReceiver. A tone
 * event goes to the session manager first; a failure there is logged and the notification is still
 * posted, while a failure in either API call ends the run with nothing shown.
 */
package belneto.nettribes.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.v4.app.NotificationCompat;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.nettribes.cache.IncomingConnectionRequestPager;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.ConnectionRequest;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

public class AndroidConnNotificationService extends IntentService {


    public AndroidConnNotificationService() {
        super("AndroidConnNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log2.logAtLevel("C57LOGModule07AndroidConnNotificationService", "inside onHandleIntent " +
                ": ShowAndroidNotificationService", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ApiClientHolder cvmholder = ApiClientHolder.getInstance();
        // Without a holder nothing is read or shown, and the intent simply finishes.
        if (cvmholder != null) {
            ApiFacade api = ApiClientHolder.getInstance().getApi();
            NotificationApi nm = api.getNotificationApi();
            RelationApi rel = api.getRelationApi();
            int count;

            NApplication application = (NApplication)getApplicationContext();
            try {
                // Only the connection part of the unread counts drives this notification; the same
                // value later sets the "others" figure in the text.
                count = nm.getUnreadCount().getConnection();
                if (count <= 0) return;
            } catch (RuntimeException e) {
                Log2.logAtLevel("C57LOGModule07AndroidConnNotificationService",
                        "Failed to get unread world notifications from DB",
                        LogLevel.APP_LOG_LEVEL_ERROR);
                Utils.toErrorCode(e);
                return;
            }

            ListWindow<ConnectionRequest> inComingConnectionListWindow;
            ConnectionRequest lastReceivedConnectionRequest;
            IncomingConnectionRequestPager pager = rel.getFriendList();

            try {
                // Calls getNext with null and 1; only the first item of the returned window is
                // read, so a null or empty window ends the run silently.
                inComingConnectionListWindow = pager.getNext(null, Integer.valueOf(1));
            } catch  (RuntimeException e) {
                Utils.toErrorCode(e);
                return;
            }

            String msg;

            if((inComingConnectionListWindow == null) || (inComingConnectionListWindow.getItems().size() == 0)) {
                return;
            } else {
                // The first request in the window names the sender shown in the message
                lastReceivedConnectionRequest = inComingConnectionListWindow.getItems().get(0);
                if(1 == count) {
                    msg = lastReceivedConnectionRequest.getUserProfile().getDisplayName() + " sent you a friend request";
                } else {
                    // Example: a count of 3 gives "<name> and 2 others sent you a friend request",
                    // with the named sender counted as one of the three.
                    msg = lastReceivedConnectionRequest.getUserProfile().getDisplayName() + " and " + (count-1) + " others sent you a friend request";
                }
            }

            Intent contentIntent = new Intent(application, StartIncomingConnReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending broadcast on every run,
            // so each new notification points at the same StartIncomingConnReceiver intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast((NApplication)(application.getApplicationContext()), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager mNotifyMgr =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap mLargeIconForNotification = BitmapFactory.decodeResource(application.getResources(), R.drawable.add_contact_new);
            // Scales and centre-crops the decoded icon to 128 by 128 pixels; the next line logs
            // the resulting height and width.
            Bitmap b = ThumbnailUtils.extractThumbnail(mLargeIconForNotification,128,128);

            Log2.logInfo("C57LOGModule07AndroidConnNotificationService", "ChatonNotification thumbnail sizes:: Ht: "+b.getHeight()+ " Wd: "+b.getWidth());

            // A light colour of -1 is ARGB 0xFFFFFFFF, white, blinking one second on and one
            // second off.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(application)
                            .setSmallIcon(R.drawable.add_contacts_nb)
                            .setContentTitle("tribeway")
                            .setContentText(msg)
                            .setLights(-1, 1000, 1000)
                            .setContentIntent(pendingIntent);

            TypedEvent<Integer> conNotification = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);

            // The tone is requested as a START_TONE event carrying the notification tone code;
            // catching every exception keeps a tone failure from blocking the notification below.
            try {
                NApplication app = (NApplication) (application.getApplicationContext());
                (app.getSessionManager()).fireTriggerWithArg(conNotification, ToneType.TONE_NOTIFICATION.getCode());
            } catch(Exception ex) {
                Log2.logAtLevel("C57LOGModule07AndroidConnNotificationService", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
                ex.printStackTrace();
            }

            // A fixed id means each run replaces the previous friend-request notification instead
            // of stacking a new one.
            mNotifyMgr.notify( NotificationIds.CONNECTION_NOTIFICATION, mBuilder.build());
        }

    }
}
