/*
 * Runs one profile search for a user id off the UI thread and hands the result page and a result
 * code to a ContactsLoadCallback. The constructor resolves the ProfileApi and builds the search
 * fetcher on the thread that creates the task. onPreExecute resets the status, doInBackground
 * queries, and onPostExecute forwards to onQueryFinished, which reaches the callback only through
 * a weak reference.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserLocalSearchFetcher;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

import java.lang.ref.WeakReference;

public class ContactLookupTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

    private ResultCode status;
    private ProfileApi userApi;
    private UserLocalSearchFetcher profileQuery;
    /**
     * Weak, so a caller such as a screen that has gone away is not kept alive by a running task;
     * if it has been collected, the result is dropped silently.
     */
    private WeakReference<ContactsLoadCallback> callbackRef;
    private String userId;
    private int limit;

    public ContactLookupTask(String userId, ContactsLoadCallback callback, int limit) {

        ApiFacade apiClient = ApiClientHolder.getInstance().getApi();
        this.userId = userId;
        this.limit = limit;
        userApi = apiClient.getProfileApi();
        profileQuery = userApi.getProfileDetails(this.userId);
        callbackRef = new WeakReference<>(callback);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset here, before doInBackground, so the callback sees SUCCESS unless the query throws.
        this.status = ResultCode.SUCCESS;
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        ListWindow<UserProfileStd> contactsResult = null;
        try {
            // A null cursor and the caller's limit; with limit 20, at most the first page of 20
            // matches is requested.
            contactsResult = profileQuery.searchFromCursor(null, limit);
        } catch (RuntimeException e) {
            // A RuntimeException becomes a ResultCode and the result stays null, so the callback
            // gets (null, error code) rather than an exception.
            status = Utils.toErrorCode(e);
        }
        return contactsResult;

    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onQueryFinished(result);
    }

    protected void onQueryFinished(ListWindow<UserProfileStd> result) {
        super.onPostExecute(result);

        if (callbackRef != null) {
            ContactsLoadCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLoadFinished(result, status);
            }
        }
    }
}
