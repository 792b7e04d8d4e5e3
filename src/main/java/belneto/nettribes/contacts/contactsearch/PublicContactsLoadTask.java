/*
 * Loads one page of Facebook-connected users in the background, keeps only those whose connection
 * status is PUBLIC, and applies the page to the fragment's suggestions adapter. A runtime failure
 * becomes a result code and a null page. On the UI thread, a cursor the server rejects triggers a
 * fresh load from the start. Otherwise the page is added, and the fragment is notified once the
 * incoming and follow loads have also reported back.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FbConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Iterator;

class PublicContactsLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>>{

    // The task will be associated with this fragment.
    final NotificationsFragment fragment;

    // Error code of the current operation.
    ResultCode errorCode;

    // Paging cursor
    String cursor;

    // Direction of navigation
    boolean forward;

    // The source of user profiles.
    FbConnectionsLoader dataSource;

    /**
     * Creates a load task.
     * @param fragment this fragment instance
     * @param forward direction of navigation - forward or backward
     * @param cursor the cursor to pass to the server to retrieve more profiles
     * @param dataSource the source which loads the next chunk of profiles
     */
    public PublicContactsLoadTask(NotificationsFragment fragment, boolean forward, String cursor, FbConnectionsLoader dataSource) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.forward = forward;
        this.dataSource = dataSource;
        errorCode = ResultCode.SUCCESS;
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        return fetchPublicConnections(params);
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        applyPublicConnections(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ListWindow<UserProfileStd> fetchPublicConnections(Void... params) {
        Log2.logAtLevel("NotificationsFragment",
                "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ListWindow<UserProfileStd> window = null;
        try {
            if(forward)
                window = dataSource.getNext(cursor);
            else
                window = dataSource.getPrevious(cursor);
        } catch (RuntimeException ex) {
            errorCode = Utils.toErrorCode(ex);
            // Returns null so the UI step receives no page; errorCode records the failure.
            return null;
        }

        // Filters the window's item list in place. For example, a page of three profiles with
        // statuses PUBLIC, another status and PUBLIC comes back with two items, so a page can end
        // up empty.
        Iterator<UserProfileStd> i = window.getItems().iterator();
        while (i.hasNext()) {

            UserProfileStd profile = i.next();
            if(ConnectionStatus.PUBLIC != profile.getConnectionStatus())
                i.remove();
        }

        return window;
    }

    protected void applyPublicConnections(ListWindow<UserProfileStd> result) {
        // Marks this load as finished so that the other two load tasks can see it.
        fragment.isSuggestionsLoading = true;
        Log2.logAtLevel("NotificationsFragment",
                "Fetched Nettribes facebook recommendation in background. ListWindow of Nettribes facebookFriends: " + result,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        boolean onFailureStatus = false;
        // The list's load-more state is ended before any branch, including the restart below.
        fragment.facebookFriendList.onLoadMoreComplete();
        // A rejected non-null cursor (INVALID_INPUT or RESOURCE_NOT_FOUND) clears the suggestions
        // and restarts forward with a null cursor, which cannot take this branch again.
        if (cursor != null && (ResultCode.INVALID_INPUT == errorCode || ResultCode.RESOURCE_NOT_FOUND == errorCode))
        {
            fragment.suggestionsAdapter.clearList();

            fragment.suggestionsTask =
                    new PublicContactsLoadTask(fragment,
                            true, null, dataSource);

            fragment.suggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        // A network failure sets the empty-list text but still passes the page on.
        if (ResultCode.HTTP_FAILURE == errorCode )
        {
            onFailureStatus = true;
            fragment.noRecommendationsText =  fragment.activity.getResources()
                    .getString(R.string.no_internet_connection_available);
        }

        fragment.suggestionsAdapter.addPage(result, forward);
        fragment.suggestionsTask = null;
        // Notifies the fragment only when this is the last of the three load tasks to finish and
        // the activity is still present.
        if(fragment.isIncomingLoading && fragment.isFollowLoading && fragment.activity != null) {
            NotificationsFragment.access$3100(fragment, onFailureStatus);
        }
    }
}
