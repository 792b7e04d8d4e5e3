/*
 * Syncs notifications on the IntentService worker thread. It fetches world notifications, sets
 * alarms that start the world and connection notification services, sends two refresh broadcasts
 * and hands each notification to Utils.handleNotificationAction. If there are unread connection
 * requests, it fetches that many requests and asks for each sender's profile summary. A failing
 * API call ends the run at that step.
 */
package belneto.nettribes.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.NotificationApi;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.cache.IncomingConnectionRequestPager;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.List;

public class SyncNotificationsService extends IntentService {

   public SyncNotificationsService() {
      super("SyncNotifications");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      Log2.logAtLevel("C57LOGModule10SyncNotificationsService", "onHandleIntent called", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      // Without an API client holder there is nothing to sync, so the intent is dropped.
      if (ApiClientHolder.getInstance() == null) {
         return;
      }
      ApiFacade api = ApiClientHolder.getInstance().getApi();
      NotificationApi notifications = api.getNotificationApi();
      NApplication appContext = (NApplication)getApplicationContext();
      AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
      List<WorldNotificationStd> worldNotificationList = null;
      // A failure here returns before any alarm or broadcast, so a failed fetch schedules nothing.
      try {
         worldNotificationList =  notifications.getNotifications();
      }
      catch(RuntimeException e) {
         Log2.logDebug("C57LOGModule10SyncNotificationsService", "Failed to sync notifications" + e.getMessage());
         return;
      }

      if(worldNotificationList != null && worldNotificationList.size() > 0) {
         // Set only when at least one notification arrived; the alarm fires about 500 ms from now
         // and wakes the device if it is asleep.
         PendingIntent pi = PendingIntent.getService(appContext, 0,
                 new Intent(appContext, AndroidWorldNotificationService.class), 0);
         alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pi);

         Intent intent2 = new Intent("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION");
         getApplicationContext().sendBroadcast(intent2);
      }

      // The connection service is scheduled after every successful fetch, even one that returned
      // no world notifications.
      PendingIntent pi = PendingIntent.getService(appContext, 0,
              new Intent(appContext, AndroidConnNotificationService.class), 0);
      alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500,
              pi);
      appContext.sendBroadcast(new Intent("belneto.nettribes.SET_CONNECTION_NOTIFICATION_ACTION"));

      if(worldNotificationList != null) {
         for (int i = 0; i < worldNotificationList.size(); i++) {
            Utils.handleNotificationAction(appContext, worldNotificationList.get(i));
         }
      }
      ProfileApi profile = api.getProfileApi();
      RelationApi relations = api.getRelationApi();

      int unreadFriendReq;
         try {
            unreadFriendReq = notifications.getUnreadCount().getConnection();
            // A count of zero or less ends the run; otherwise the count is used as the page size
            // for the request fetch below.
            if(unreadFriendReq<=0){
               return;
            }
         } catch (RuntimeException e) {   // in case of data base error return without any response
            Log2.logAtLevel("C57LOGModule10SyncNotificationsService", "Failed to get unread world notifications from DB", LogLevel.APP_LOG_LEVEL_ERROR);
            Utils.toErrorCode(e);
            return;
         }

         IncomingConnectionRequestPager requestsStore = relations.getFriendList();
         ListWindow<ConnectionRequest> requests;
         try {
            // A null cursor starts from the first page, and the size equals the unread count, so 3
            // unread connections ask for 3 requests.
            requests = requestsStore.getNext(null, unreadFriendReq);
         } catch (RuntimeException e) {
            Utils.toErrorCode(e);
            return;
         }

         for (int i = 0; i < requests.getItems().size(); ++i) {
            // Each request is handled on its own: a missing profile or id, or a failing lookup, is
            // logged and the loop goes on to the next request.
            try {
               String temp_userId = requests.getItems().get(i).getUserProfile().getUserId();
               profile.getProfileSummary(temp_userId);
            }
            catch (RuntimeException e) {
               Log2.logAtLevel("C57LOGModule10SyncNotificationsService", "Null pointer in get userId from ConnectionNotification" + e, LogLevel.APP_LOG_LEVEL_ERROR);
            }
         }
   }
}
