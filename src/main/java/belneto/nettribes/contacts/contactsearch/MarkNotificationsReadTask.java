/*
 * Marks notifications as read up to the current time, in the background.
 * ConnectionRequestsLoadTask starts one after it applies a page of incoming requests.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Date;

public class MarkNotificationsReadTask extends AsyncTask<Void , Void , Void> {

    // The task will be associated with this fragment.
    final NotificationsFragment fragment;

    public MarkNotificationsReadTask(NotificationsFragment fragment){
        this.fragment = fragment;
    }


    @Override
    protected Void doInBackground(Void... params) {
        return markNotificationsRead(params);
    }

    protected Void markNotificationsRead(Void... params) {
        Log2.logAtLevel("NotificationsFragment", "update read status: world notif",
                LogLevel.APP_LOG_LEVEL_ERROR);

        NotificationApi api = ApiClientHolder.getInstance().getApi().getNotificationApi();
        try {
            // The cutoff time is taken when the background step runs, not when the task is
            // created.
            api.markReadBefore(new Date());
        } catch (RuntimeException exception) {
            Log2.logAtLevel("NotificationsFragment", "Failed to insert missed tribe notification",
                    LogLevel.APP_LOG_LEVEL_ERROR);
            // Failures are logged and converted to an error code that is discarded, so the caller
            // gets no sign of them.
            Utils.toErrorCode(exception);
        }
        return null;
    }
}
