/*
 * Fetches one page of connections before or after a cursor and reports it to a callback, without
 * touching any views. onPreExecute resets the status and calls onLoadStarted on the UI thread;
 * doInBackground calls getNext or getPrevious; onPostExecute forwards to onContactsLoaded, which
 * passes result and status to onLoadFinished. Unlike ContactLookupTask, the callback is held by a
 * strong reference.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

public class ContactsLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

    private boolean isForward;
    private String cursor;
    private ConnectionsLoader contactsApi;
    private ContactsLoadCallback callback;
    private ResultCode status;

    public ContactsLoadTask(boolean isForward, String cursor, ConnectionsLoader contactsApi, ContactsLoadCallback callback) {
        this.isForward = isForward;
        this.cursor = cursor;
        this.contactsApi = contactsApi;
        this.callback = callback;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset before doInBackground so SUCCESS is reported unless the fetch throws.
        this.status = ResultCode.SUCCESS;
        if (callback != null){
            callback.onLoadStarted();
        }
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        ListWindow<UserProfileStd> contactsResult = null;
        try {
            if (isForward)
                contactsResult = contactsApi.getNext(cursor);
            else
                contactsResult = contactsApi.getPrevious(cursor);
        } catch (RuntimeException e) {
            // The exception becomes a ResultCode and the result stays null, so onLoadFinished
            // receives (null, error code).
            status = Utils.toErrorCode(e);
        }
        return contactsResult;

    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        onContactsLoaded(result);
    }

    protected void onContactsLoaded(ListWindow<UserProfileStd> result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onLoadFinished(result, status);
        }
    }
}
