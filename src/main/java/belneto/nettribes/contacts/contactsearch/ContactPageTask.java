package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserConnectionsPager;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * The Class ContactPageTask.
 */
class ContactPageTask extends
        AsyncTask<Void, Void, ListWindow<UserProfileStd>> {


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
    UserConnectionsPager api;
    /**
     * The fragment whose recommendedAdapter receives the loaded pages.
     */
    final UserContactsFragment fragment;

    /**
     * Instantiates a new contact page task.
     *
     * @param forward true for loading at the end, false for loading at the beginning
     * @param cursor  the cursor to load
     * @param api     the api to use for loading
     */
    public ContactPageTask(UserContactsFragment fragment, boolean forward, String cursor,
                           UserConnectionsPager api) {
        super();
        this.fragment = fragment;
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
        super.onPreExecute();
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
            // forward loads the page after the cursor, otherwise the page before it. The retry
            // below passes forward with a null cursor to get the first page.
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
                "Fetched Nettribes facebook recommendation in background. ListWindow of Nettribes facebookFriends: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // These two codes mean the cursor is unusable, so the list is cleared and the first page
        // is reloaded, unless this load already had no cursor. Other errors fall through with a
        // null page, which addPage ignores.
        if (cursor != null
                && (ResultCode.INVALID_INPUT == status || ResultCode.RESOURCE_NOT_FOUND == status)) {
            fragment.recommendedAdapter.resetResults();
            //Issue fresh call for the first results
            fragment.initialLoadTask = new ContactPageTask(fragment, true, null, api);
            fragment.initialLoadTask.execute();
            return;
        }

        fragment.recommendedAdapter.addPage(result, forward);
        // A null task marks that no recommendation load is in flight.
        fragment.initialLoadTask = null;
        fragment.otherLoaded = true;


        // The list view is rebuilt only after both the mutual and recommended loads finish and the
        // activity is still present.
        if (fragment.mutualLoaded && fragment.activity != null) {
            fragment.updateListView();
        }
    }
}
