/*
 * Fetches one page of connections before or after a cursor in the background and applies it to a
 * ContactsBase. The constructor shows a loading dialog on the first page and records direction and
 * cursor; doInBackground turns failures into a status. onContactsLoaded ends the list's load-more
 * state, then either restarts paging from the start for cursor errors or hides progress, passes
 * the page to the adapter and clears contactsBase.loadTask.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class ContactsFetchTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {
	boolean isForward;

	String cursor;

	ConnectionsLoader connectionsLoader;

	LoadingDialog2 loadingDialog;

	ResultCode status;

	final ContactsBase contactsBase;


	public ContactsFetchTask(ContactsBase contactsBase, boolean mIsForward, String mCursor,
							 ConnectionsLoader connectionsLoader) {

		super();
		this.contactsBase = contactsBase;
		loadingDialog = new LoadingDialog2(contactsBase);
		cursor = mCursor;
		isForward = mIsForward;
		this.connectionsLoader = connectionsLoader;
		status = ResultCode.SUCCESS;
		// The dialog is shown from the constructor, on the creating thread, and only when
		// pageIndex is 0.
		if (contactsBase.pageIndex == 0) {
			loadingDialog.showMessage(contactsBase, "", "");
		}

	}


	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... params) {

		Log2.logAtLevel("C57LOGModule07UI_ContactsBase", "Fetching contacts in background: "
				+ "mIsForward: " + isForward + ", mCursor:"
				+ cursor, LogLevel.APP_LOG_LEVEL_DEBUG_2);
		ListWindow<UserProfileStd> contactsResult = null;
		try {
			// One cursor serves both directions; isForward only chooses getNext or getPrevious.
			if (isForward)
				contactsResult = connectionsLoader.getNext(cursor);
			else
				contactsResult = connectionsLoader.getPrevious(cursor);

		} catch (RuntimeException e) {
			// Set on the background thread and read after it in onContactsLoaded; the result stays
			// null.
			status = Utils.toErrorCode(e);
		}
		return contactsResult;
	}

	@Override
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		onContactsLoaded(result);
	}


	protected void onContactsLoaded(ListWindow<UserProfileStd> result) {

		Log2.logAtLevel("C57LOGModule07UI_ContactsBase", "Fetched contacts in background. "
				+ "ListWindow of contacts: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_2);

		// Runs on every path, including the restart below.
		contactsBase.contactList.onLoadMoreComplete();
		// These two codes restart paging, unless this fetch was already the first page: the list
		// is cleared and a forward fetch with a null cursor is started, replacing loadTask.
		if ((cursor != null || !isForward)
				&& (ResultCode.INVALID_INPUT == status || ResultCode.RESOURCE_NOT_FOUND == status)) {
			// cursor invalid, so clear the list and reload from the start
			contactsBase.progressBar.setVisibility(View.VISIBLE);
			contactsBase.adapter.clearItems();
			// The replacement task is forward with a null cursor, so if it fails the same way the
			// condition above is false and it falls through to appendResult instead of restarting
			// again.
			contactsBase.loadTask = new ContactsFetchTask(contactsBase, true, null, connectionsLoader);
			contactsBase.loadTask.execute();
			return;
		}

		if (!isCancelled() && loadingDialog != null)
			loadingDialog.cancel();
		contactsBase.progressBar.setVisibility(View.INVISIBLE);
		// Other errors still reach appendResult with a null result.
		contactsBase.adapter.appendResult(result, isForward);
		// Only reached when a page was applied; on the restart path loadTask instead points at the
		// new task.
		contactsBase.loadTask = null;

	}

}
