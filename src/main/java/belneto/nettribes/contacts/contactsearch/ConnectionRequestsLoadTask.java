/*
 * Loads one page of incoming connection requests off the UI thread and applies it to the
 * fragment's request adapter. The background step asks the pager for the page after or before the
 * cursor, and turns any runtime failure into a result code and an empty window. The UI step
 * restarts from the first page when a cursor was rejected. Otherwise it adds the page, reports to
 * the fragment once the other two loads have finished, and starts a task that marks notifications
 * read.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.cache.IncomingConnectionRequestPager;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class ConnectionRequestsLoadTask extends AsyncTask<Void, Void, ListWindow<ConnectionRequest>> {

    // The task will be associated with this fragment.
    final NotificationsFragment fragment;

    // Error code of the current operation.
    ResultCode errorCode;

    // Paging cursor
    String cursor;

    // Direction of navigation
    boolean forward;

    // The source of connection requests.
    IncomingConnectionRequestPager requestSource;

    /**
     * Creates a load task.
     * @param fragment this fragment instance
     * @param forward direction of navigation - forward or backward
     * @param cursor the cursor to pass to the server to retrieve more requests
     * @param requestSource the source which loads the next chunk of requests
     */
    public ConnectionRequestsLoadTask(NotificationsFragment fragment, boolean forward, String cursor, IncomingConnectionRequestPager requestSource) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.forward = forward;
        this.requestSource = requestSource;
        // Stays SUCCESS unless the background fetch fails.
        errorCode = ResultCode.SUCCESS;
    }

    @Override
    protected ListWindow<ConnectionRequest> doInBackground(Void... params) {
        return fetchConnectionRequests(params);
    }

    @Override
    protected void onPostExecute(ListWindow<ConnectionRequest> result) {
        applyConnectionRequests(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ListWindow<ConnectionRequest> fetchConnectionRequests(Void... params) {
        Log2.logAtLevel("NotificationsFragment",
                "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ListWindow<ConnectionRequest> window = null;
        try {
            if(forward)
                window = requestSource.getNext(cursor);
            else
                window = requestSource.getPrevious(cursor);
        } catch (RuntimeException ex) {
            errorCode = Utils.toErrorCode(ex);
            // Returns an empty window rather than null, and addPage ignores it, so a failed fetch
            // leaves the list and cursors as they were.
            return new ListWindow<ConnectionRequest>();
        }

        return window;
    }

    protected void applyConnectionRequests(ListWindow<ConnectionRequest> result) {
        // Set as soon as a result arrives, so the other two load tasks can tell that this one has
        // finished.
        fragment.isIncomingLoading = true;
        Log2.logAtLevel("NotificationsFragment",
                "Fetched incoming request in background. ListWindow of incoming request: " + result,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // When the server rejects a non-null cursor with INVALID_INPUT or RESOURCE_NOT_FOUND, the
        // list is cleared and reloaded forward from the start. The new task has a null cursor, so
        // it cannot take this branch again.
        if (cursor != null && (ResultCode.INVALID_INPUT == errorCode || ResultCode.RESOURCE_NOT_FOUND == errorCode))
        {
            fragment.incomingAdapter.reset();

            fragment.incomingRequestsTask =
                    new ConnectionRequestsLoadTask(fragment,
                            true, null, requestSource);

            fragment.incomingRequestsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        boolean onFailureStatus=false;

        // A network failure only sets the empty-list text; the empty page is still passed to
        // addPage below.
        if (ResultCode.HTTP_FAILURE == errorCode )
        {
            onFailureStatus=true;
            fragment.noRequestText = fragment.activity.getResources()
                    .getString(R.string.no_internet_connection_available);
        }

        fragment.incomingAdapter.addPage(result, forward);
        // Each of the three load tasks sets its own flag and then checks the other two, so
        // whichever finishes last makes this call.
        if(fragment.isSuggestionsLoading && fragment.isFollowLoading && fragment.activity != null) {
            NotificationsFragment.access$3100(fragment, onFailureStatus);
        }
        fragment.incomingRequestsTask = null;
        // Runs after every applied page, failed fetches included, but not on the restart path
        // above.
        fragment.markReadTask = new MarkNotificationsReadTask(fragment);
        fragment.markReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
