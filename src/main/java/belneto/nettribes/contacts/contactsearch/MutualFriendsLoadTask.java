/*
 * Fetches one page of mutual friends for MutualFriendsFragment off the main thread, forward or
 * backward from a cursor. The host's loading view is shown before the fetch. Afterwards the page
 * goes to the adapter's addContacts, the host's loadTask reference is cleared and the loading view
 * is hidden. Errors are kept in the result field, and some of them restart the list from the
 * beginning.
 */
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

class MutualFriendsLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {
	LoadingDialog2 progressDialog;
	boolean forward;
	String cursor;
	MutualConnectionsFetch contactSource;
	/**
	 * Starts as SUCCESS and is set to the mapped code when the fetch throws.
	 */
	ResultCode result;

	final MutualFriendsFragment host;

	public MutualFriendsLoadTask(MutualFriendsFragment host, boolean isForward, String cursor, MutualConnectionsFetch contactSource) {
		this.host=host;
		progressDialog = new LoadingDialog2(host.getActivity());
		this.forward = isForward;
		this.cursor = cursor;
		this.contactSource = contactSource;
		result = ResultCode.SUCCESS;
	}

    @Override
    protected void onPreExecute () {
        super.onPreExecute () ;
		host.loadingView.setVisibility(View.VISIBLE);
    }

	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... params) {
		return fetchContacts(params);
	}

	protected ListWindow<UserProfileStd> fetchContacts(Void... params) {
		Log2.logAtLevel("C57LOGModule07MutualFriendsFragment", "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		ListWindow<UserProfileStd> contacts = null;
		try {
			if (forward) {
				contacts = contactSource.getNext(cursor);
			} else {
				contacts = contactSource.getPrevious(cursor);
			}

		} catch (RuntimeException e) {
			// The page stays null, which addContacts ignores.
			result = Utils.toErrorCode(e);
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		onContactsFetched(result);
	}

	protected void onContactsFetched(ListWindow<UserProfileStd> result) {
		Log2.logAtLevel("C57LOGModule07MutualFriendsFragment", "Fetched contacts in background. ListWindow of contacts: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// The list's load-more state is ended first, whatever the outcome.
		host.listView.onLoadMoreComplete();
		// on invalid input or a missing resource, reload the list from the start unless this was already the first page
		if ((ResultCode.INVALID_INPUT == this.result || ResultCode.RESOURCE_NOT_FOUND == this.result)
				&& (cursor != null || !forward)) {
			// Example: a failing backward fetch from the first page (cursor null, forward false)
			// clears the list and starts a forward fetch with a null cursor; if that fetch also
			// fails, the condition is false, so the reload does not repeat.
			host.adapter.clearContacts();
			host.loadTask= new MutualFriendsLoadTask(host, true, null, contactSource);
			host.loadTask.execute();
			return;
		}
		if (!isCancelled() && progressDialog != null) {
			progressDialog.cancel();
		}

        host.adapter.addContacts(result, forward);
		host.loadTask = null;
		host.loadingView.setVisibility(View.GONE);
	}
}
