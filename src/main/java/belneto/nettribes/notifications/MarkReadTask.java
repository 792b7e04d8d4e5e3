/*
 * Runs on a background thread and asks the notification API to dismiss every notification older
 * than the activity's clear timestamp. doInBackground only delegates to markNotificationsRead,
 * which reads that timestamp from the activity when the task actually runs. A RuntimeException
 * from the API is caught and logged, so the task always finishes and returns null.
 */
package belneto.nettribes.notifications;

import android.os.AsyncTask;

import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

public class MarkReadTask extends AsyncTask<Void, Void, Void> {
   final NotificationsActivity activity;

   public MarkReadTask(NotificationsActivity activity) {
      this.activity = activity;
   }

   @Override
   protected Void doInBackground(Void... arg0) {
      return markNotificationsRead(arg0);
   }

   /**
    * Calls the Notification API to mark the notifications before the
    * activity's clear timestamp as read.
    */
   protected Void markNotificationsRead(Void... arg0) {
      Log2.logAtLevel("C57LOGModule10NotificationsActivity", "update read status: world notif", LogLevel.APP_LOG_LEVEL_ERROR);

      NotificationApi notificationApi = ApiClientHolder.getInstance().getApi().getNotificationApi();
      try {
         notificationApi.dismissBefore(activity.getClearTimestamp());
      } catch(RuntimeException e) {
         Log2.logAtLevel("C57LOGModule10NotificationsActivity", "Failed to insert missed tribe notification",
                 LogLevel.APP_LOG_LEVEL_ERROR);
         Utils.toErrorCode(e);
      }
      return null;
   }
}
