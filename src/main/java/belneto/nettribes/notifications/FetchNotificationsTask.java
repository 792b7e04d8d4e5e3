package belneto.nettribes.notifications;

import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.WorldNotificationPager;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Loads one page of world notifications for the activity and, on success, starts marking them
 * read.
 */
public class FetchNotificationsTask extends AsyncTask<Void, Void, ListWindow<WorldNotificationStd>> {
   final NotificationsActivity activity;
   LoadingDialog2 progressDialog;
   String contactsKey;
   WorldNotificationPager loader;
   ResultCode status;

   public FetchNotificationsTask(NotificationsActivity activity, String contactsKey, WorldNotificationPager loader) {
      this.activity = activity;
      progressDialog = new LoadingDialog2(activity);
      this.contactsKey = contactsKey;
      this.loader = loader;
      status = ResultCode.SUCCESS;
      // The loading dialog is shown only for the first page; later pages rely on the list's
      // load-more footer.
      if(activity.pageNumber == 0) {
         progressDialog.showMessage(activity, "", "");
      }
   }

   @Override
   protected ListWindow<WorldNotificationStd> doInBackground(Void... arg0) {
      ListWindow<WorldNotificationStd> result = null;
      try {
         // activity.stopPollTask() is evaluated here, on the background thread, before the fetch.
         result = loader.getAfter(contactsKey, activity.stopPollTask());
      }
      catch(RuntimeException e) {
         // The exception is mapped to a status that showResults reads on the UI thread; result
         // stays null.
         status = Utils.toErrorCode(e);
      }
      return result;
   }

   @Override
   protected void onPostExecute(ListWindow<WorldNotificationStd> result) {
      showResults(result);
   }

   /**
    * Shows results of fetching in the UI.
    */
   protected void showResults(ListWindow<WorldNotificationStd> result) {
      Log2.logAtLevel("C57LOGModule10NotificationsActivity",
              "Fetched notifications in background. ListWindow of contacts: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      activity.listView.onLoadMoreComplete();
      // These two codes mean the cursor could not be used: the list is cleared and a new task
      // refetches from a null key. The dialog of this task is cancelled before the new task starts.
      if (ResultCode.INVALID_INPUT == status || ResultCode.RESOURCE_NOT_FOUND == status) {
         if(progressDialog != null) {
            progressDialog.cancel();
         }
         activity.adapter.clearNotifications();
         activity.loadTask = new FetchNotificationsTask(activity, null, loader);
         activity.loadTask.execute();
      } else {
         if(!isCancelled()) {
            if(progressDialog != null) {
               progressDialog.cancel();
            }
         }
         // A null or empty result adds nothing; the empty check below then uses whatever the list
         // already holds.
         activity.adapter.setNotifications(result);
         if (activity.notifications.isEmpty()) {
            // Shows "No Notifications" text on the screen
            activity.findViewById(R.id.no_notifications_text).setVisibility(View.VISIBLE);
         } else {
            activity.listView.setVisibility(View.VISIBLE);
         }
         // Clearing loadTask re-enables live inserts in NotificationsAdapter.addNotification on an
         // empty list.
         activity.loadTask = null;
         // Creates an asynchronous task that marks the newly fetched notifications as read
         activity.refreshTask = new MarkReadTask(activity);
         // Runs on the thread pool so marking read does not queue behind other tasks on the serial
         // executor.
         activity.refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
   }
}
