/*
 * Fetches one page of followers for MyFollowersList off the main thread, forward or backward from
 * a cursor. The list's loading view is shown before the fetch. Afterwards the page goes to the
 * adapter's addContacts and the list's loadTask reference is cleared. The list's
 * showMutualContacts then runs when its activity is set, and the loading view is hidden.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.MutualConnectionsPageFetch;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class MyFollowersLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {
	LoadingDialog2 progressDialog;
	boolean forward;
	String cursor;
	MutualConnectionsPageFetch contactSource;
	/**
	 * Starts as SUCCESS and takes the mapped code if the fetch throws; in that case the page is
	 * null.
	 */
	ResultCode result;

	final MyFollowersList list;

	public MyFollowersLoadTask(MyFollowersList list1, boolean isForward, String cursor, MutualConnectionsPageFetch contactSource) {
		this.list=list1;
		progressDialog = new LoadingDialog2(list.getActivity());
		this.forward = isForward;
		this.cursor = cursor;
		this.contactSource = contactSource;
		result = ResultCode.SUCCESS;
	}

    @Override
    protected void onPreExecute () {
        super.onPreExecute () ;
		list.loadingContent.setVisibility(View.VISIBLE);
    }

	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... params) {
		return fetchContacts(params);
	}

	protected ListWindow<UserProfileStd> fetchContacts(Void... params) {
		Log2.logAtLevel("MyFollowersList", "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		ListWindow<UserProfileStd> contacts = null;
		try {
			if (forward) {
				contacts = contactSource.getNext(cursor);
			} else {
				contacts = contactSource.getPrevious(cursor);
			}

		} catch (RuntimeException e) {
			result = Utils.toErrorCode(e);
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		onContactsFetched(result);
	}

	protected void onContactsFetched(ListWindow<UserProfileStd> result) {
		Log2.logAtLevel("MyFollowersList", "Fetched contacts in background. ListWindow of contacts: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// The list's load-more state is ended before any result handling.
		list.listView.onLoadMoreComplete();
		// on invalid input or a missing resource past the first page, reload the list from the start
		if (cursor != null && (ResultCode.INVALID_INPUT == this.result || ResultCode.RESOURCE_NOT_FOUND == this.result)) {
			// Only a non-null cursor triggers the reload, so a failing first page in either
			// direction is passed on as null. Example: a forward fetch with cursor c2 that fails
			// with RESOURCE_NOT_FOUND clears the list and restarts with a forward fetch from a
			// null cursor.
			list.adapter.clearContacts();
			list.loadTask= new MyFollowersLoadTask(list, true, null, contactSource);
			list.loadTask.execute();
			return;
		}
		if (!isCancelled() && progressDialog != null) {
			progressDialog.cancel();
		}

        list.adapter.addContacts(result, forward);
		list.loadTask = null;
		list.isLoading=true;
		if(list.isLoading && list.activity!=null)
		{
			list.showMutualContacts();

		}
		list.loadingContent.setVisibility(View.GONE);
	}
}
