package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.MutualConnectionsFetch;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * The Class ContactLoadTask.
 */
class ContactLoadTask extends
        AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

    /**
     * The fragment whose mutualFriendsAdapter receives the loaded pages.
     */
    final UserContactsFragment fragment;
    /**
     * The progress dialog.
     */
    LoadingDialog2 progressDialog;
    /**
     * The cursor.
     */
    String cursor;
    /**
     * The status.
     */
    ResultCode status;
    /**
     * The forward.
     */
    boolean forward;
    /**
     * The api.
     */
    MutualConnectionsFetch api;

    /**
     * Instantiates a new contact load task.
     *
     * @param forward true for loading at the end, false for loading at the beginning
     * @param cursor  the cursor to load
     * @param api     the api to use for loading
     */
    public ContactLoadTask(UserContactsFragment fragment, boolean forward, String cursor,
                           MutualConnectionsFetch api) {
        super();
        this.fragment = fragment;
        // The dialog is built from the fragment's activity at construction, so the task must be
        // created while the fragment is attached.
        progressDialog = new LoadingDialog2(fragment.getActivity());
        this.cursor = cursor;
        this.forward = forward;
        this.api = api;
        // Replaced only if the fetch throws.
        status = ResultCode.SUCCESS;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // Shown before the fetch. Hidden only at the end of a normal onPageLoaded.
        super.onPreExecute();

        /** Show the loading view */
        fragment.loadingContent.setVisibility(View.VISIBLE);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... dummy) {
        return fetchPage(dummy);
    }

    protected ListWindow<UserProfileStd> fetchPage(Void... dummy) {
        Log2.logAtLevel("UserContactsFragment",
                "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ListWindow<UserProfileStd> page = null;
        try {
            // forward loads the page after the cursor, otherwise the page before it. A null cursor
            // with forward asks for the first page.
            if (forward) {
                page = api.getNext(cursor);
            } else {
                page = api.getPrevious(cursor);
            }
        } catch (RuntimeException e) {
            status = Utils.toErrorCode(e);
        }
        return page;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onPageLoaded(result);
    }

    protected void onPageLoaded(ListWindow<UserProfileStd> result) {
        Log2.logAtLevel("UserContactsFragment",
                "Fetched contacts in background. ListWindow of contacts: "
                        + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        /** Reset/clear the pull to refresh view. */
        fragment.contactList.onLoadMoreComplete();
        // An unusable cursor clears the mutual list and restarts from the first page. Returning
        // early leaves the loading view to the new task.
        if ((cursor != null || !forward)
                && (ResultCode.INVALID_INPUT == status
                || ResultCode.RESOURCE_NOT_FOUND == status)) {
            fragment.mutualFriendsAdapter.clearItems();
            // fetching the first page instead.
            fragment.contactsLoadTask = new ContactLoadTask(fragment, true, null, api);
            fragment.contactsLoadTask.execute();
            return;
        }
        // The dialog is closed only when the task was not cancelled.
        if (!isCancelled() && progressDialog != null)
            progressDialog.cancel();


        fragment.mutualFriendsAdapter.appendPage(result, forward);
        // A null task marks that no mutual load is in flight.
        fragment.contactsLoadTask = null;
        fragment.mutualLoaded = true;


        // The list view is rebuilt only after both loads finish and the activity is still present.
        if (fragment.otherLoaded && fragment.activity != null) {
            fragment.updateListView();
        }

        /** Hide the loading view */
        fragment.loadingContent.setVisibility(View.GONE);
    }
}
