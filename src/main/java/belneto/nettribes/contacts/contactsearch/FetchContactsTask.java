/*
 * Loads one page of followed profiles off the main thread and hands it to the owning
 * MyFollowingList. The constructor fixes the direction and cursor. doInBackground calls getNext or
 * getPrevious on the query, and a RuntimeException becomes a ResultCode and a null page. On the
 * main thread, onFetched either restarts from the first page, when a cursor was sent and rejected,
 * or gives the page to the adapter. In the second case it also clears the owner's loadTask,
 * updates the view and hides the loading indicator.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FollowingFetch;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class FetchContactsTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

	final MyFollowingList owner;
	LoadingDialog2 loadingDialog;
	String cursor;
	boolean forward;
	/**
	 * Starts as SUCCESS and is changed only by a failed fetch in doInBackground; onFetched reads
	 * it afterwards on the main thread.
	 */
	ResultCode result;
	FollowingFetch query;

	
	public FetchContactsTask(MyFollowingList list, boolean isForward, String sCursor, FollowingFetch theQuery) {
		super();
		this.owner = list;
		this.loadingDialog = new LoadingDialog2(this.owner.getActivity());
		cursor = sCursor;
		forward = isForward;
		query = theQuery;
		result = ResultCode.SUCCESS;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.owner.loadingContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... arg0) {
		ListWindow<UserProfileStd> followers;
		Log2.logAtLevel("MyFollowingList",
				"Fetching contacts in background: mIsForward: "
						+ this.forward + ", mCursor:" + this.cursor,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		try {
			if (this.forward) {
				followers = this.query.getNext(this.cursor);
			} else {
				followers = this.query.getPrevious(this.cursor);
			}

		} catch (RuntimeException exception) {
			this.result = Utils.toErrorCode(exception);
			followers = null;
		}
		return followers;

	}

	// THis method will be called once the doInBackground method is
	// complete.
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		onFetched(result);
	}

	protected void onFetched(ListWindow<UserProfileStd> followers) {
		Log2.logAtLevel("MyFollowingList",
				"Fetched contacts in background. ListWindow of contacts: "
						+ followers, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Tells the list view its load-more request has ended, whatever the outcome.
		this.owner.contactList.onLoadMoreComplete();

		// A rejected cursor (INVALID_INPUT or RESOURCE_NOT_FOUND) clears the list and starts a new
		// forward fetch with a null cursor. If the fetch that failed already had a null cursor, it
		// falls through instead, so the restart cannot repeat itself endlessly.
		if (this.cursor != null && (ResultCode.INVALID_INPUT == this.result
				|| ResultCode.RESOURCE_NOT_FOUND == this.result)) {
			// Restart the fetch from the beginning
			this.owner.adapter.clearList2();
			this.owner.loadTask = new FetchContactsTask(
					this.owner, true, null, this.query);
			this.owner.loadTask.execute();
		} else {
			if (!isCancelled() && null != this.loadingDialog) {
				this.loadingDialog.cancel();
			}
			// addPage ignores a null or empty page, so after a failed fetch this branch only ends
			// the loading state.
			this.owner.adapter.addPage(followers, this.forward);
			// Set to null once fetching is complete
			this.owner.loadTask = null;
			this.owner.dataLoaded = true;
			if (this.owner.dataLoaded && this.owner.activity != null) {
				this.owner.updateView();
			}
			this.owner.loadingContent.setVisibility(View.GONE);
		}
	}

}
