/*
 * Runs a local profile search for a search key in the background and shows the matches in a
 * ContactsBase adapter. The constructor builds the fetcher for the key; doInBackground asks for up
 * to maxSearchEntries from a null cursor and turns exceptions into a status. onSearchResults drops
 * the result on INVALID_INPUT or RESOURCE_NOT_FOUND, and also when the search box no longer holds
 * the key the task started with; otherwise it passes the result to appendPage.
 */
package belneto.nettribes.contacts;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserLocalSearchFetcher;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class SearchContactsTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

	final ContactsBase contacts;
	ResultCode status;
	UserLocalSearchFetcher profileQuery;
	ProfileApi userApi;
	String searchKey = "";


	public SearchContactsTask(ContactsBase contactsBase, String searchKey) {

		super();
		this.contacts = contactsBase;
		this.searchKey = searchKey;
		status = ResultCode.SUCCESS;
		userApi = ApiClientHolder.getInstance().getApi().getProfileApi();
		// The fetcher is built on the thread that creates the task, not in doInBackground.
		profileQuery = userApi.getProfileDetails(this.searchKey);

	}

	@Override
	protected ListWindow<UserProfileStd> doInBackground(Void... params) {
		ListWindow<UserProfileStd> contactsResult = null;

		try {
			contactsResult = profileQuery.searchFromCursor(null,
					((ContactsBase) contacts).maxSearchEntries);
		} catch (RuntimeException e) {
			// The result stays null; codes other than the two checked below still reach appendPage
			// with that null.
			status = Utils.toErrorCode(e);
		}

		return contactsResult;
	}

	@Override
	protected void onPostExecute(ListWindow<UserProfileStd> result) {
		onSearchResults(result);
	}

	protected void onSearchResults(ListWindow<UserProfileStd> result) {

		Log2.logAtLevel("C57LOGModule07UI_ContactsBase",
				"Fetched search results from local DB in background. "
						+ "ListWindow of Results: " + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		if (ResultCode.INVALID_INPUT == status || ResultCode.RESOURCE_NOT_FOUND == status) {
			Log2.logAtLevel("C57LOGModule07UI_ContactsBase",
					"Error with cursor. Missing or invalid cursor ",
					LogLevel.APP_LOG_LEVEL_ERROR);
			return;
		}

		String seachInput = ((ContactsBase) contacts).searchInput.getText().toString();

		// If the task started with "al" and the box now reads "ali", these older results are
		// discarded so they cannot overwrite the newer search.
		if (!searchKey.equals(seachInput)) {
			Log2.logAtLevel("C57LOGModule07UI_ContactsBase",
					"Search key has changed. Old search key: " + searchKey +
							", new search key: " + seachInput,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}

		contacts.adapter.appendPage(result);
	}

}
