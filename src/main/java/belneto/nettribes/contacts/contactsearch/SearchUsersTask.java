/*
 * Searches users by keyword in the background, fetches one page at the given cursor and fills the
 * search screen with it. The cursor "NO_MORE_RESULTS" returns an empty page without a server call,
 * and entries marked SELF are dropped from each page. On the UI thread, the result is ignored for
 * two error codes or when the search box text has changed since the task was created. Otherwise it
 * is appended through the adapter, and the empty-state text is shown when no rows exist.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserSearch;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.Iterator;

class SearchUsersTask
        extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {

    UserSearch searcher;
    /**
     * Starts as SUCCESS and is replaced only when a runtime exception is caught in the background.
     */
    ResultCode status;
    String searchKey;
    String pageToken;
    ProfileApi serverApi;
    final AddContacts_Search searchActivity;

    public SearchUsersTask(AddContacts_Search parent,
                           String keyword, String cursor) {
        super();
        searchKey = "";
        status = ResultCode.SUCCESS;
        searchActivity = parent;
        searchKey = keyword;
        pageToken = cursor;
        serverApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        // The searcher for the keyword is obtained in the constructor, on the thread that creates
        // the task, before execution.
        searcher = serverApi.getProfileStats(keyword);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        searchActivity.contentText.setVisibility(View.GONE);
        searchActivity.contentText.setText("Search for users");
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... objects) {
        Log2.logAtLevel("AddContacts_Search",
                "Entered server search task",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        NApplication app = (NApplication) searchActivity.getActivity().getApplicationContext();
        ListWindow<UserProfileStd> results = null;
        try {
            // The end marker is checked only on a non-null cursor; a null cursor goes straight to
            // the searcher.
            if(null!=pageToken)
            {
                if(pageToken.equals("NO_MORE_RESULTS"))
                {
                    results = new ListWindow<UserProfileStd>();
                    return results;
                }
            }
            // The requested size is maxResults; removing the SELF entry below can leave fewer
            // rows.
            results = searcher.getPageOfSize(pageToken, searchActivity.maxResults);

            // to remove self from the list
            Iterator<UserProfileStd> iterator = results.getItems().iterator();

            while (iterator.hasNext()) {
                UserProfileStd up = iterator.next();

                if (ConnectionStatus.SELF == up.getConnectionStatus()) {
                    // Removal goes through the iterator, so the loop can keep walking the same
                    // list.
                    iterator.remove();
                }
            }

        } catch (RuntimeException e) {
            // Any runtime exception, including one from a null item list, becomes an error code
            // and a null result.
            status = Utils.toErrorCode(e);
            results = null;
        }
        return results;
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        showResults(result);
    }

    protected void showResults(ListWindow<UserProfileStd> results) {
        Log2.logAtLevel("AddContacts_Search",
                "Fetched search results from server in background. " +
                        "ListWindow of Results: " + results,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // Ends the list's load-more state on every outcome, before any check can return early.
        searchActivity.contactList.onLoadMoreComplete();
        // These two codes are only logged; the loading view, the content text and searchTask are
        // left as they were.
        if (ResultCode.INVALID_INPUT == status) {
            Log2.logAtLevel("AddContacts_Search",
                    "Error with cursor. Missing or invalid cursor ",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }else if (ResultCode.RESOURCE_NOT_FOUND == status) {
            Log2.logAtLevel("AddContacts_Search",
                    "Error with cursor. Missing or invalid cursor ",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }
        else {
            // check whether the search key has changed since we started this task
            // if so, do not show results
            String newKey = searchActivity.searchInput.getText().toString().trim();
            // A stale result is discarded without touching the views or clearing searchTask.
            if (!searchKey.equals(newKey)) {
                Log2.logAtLevel("AddContacts_Search",
                        "Search key has changed. " +
                                "Old search key: " + searchKey + ", " +
                                "new search key: " + newKey,
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                return;
            }
            // A caught exception whose code is neither of the two above arrives here as a null
            // result and shows the empty-state text.
            if (results == null) {
                Log2.logAtLevel("AddContacts_Search",
                        "server returned null listwindow so returning ",
                        LogLevel.APP_LOG_LEVEL_WARNING);
                searchActivity.loadingView.setVisibility(View.GONE);
                searchActivity.contentText.setVisibility(View.VISIBLE);
                searchActivity.contentText.setText("No search results found");
                return;
            }
            searchActivity.loadingView.setVisibility(View.GONE);
            searchActivity.contactList.setVisibility(View.VISIBLE);
            searchActivity.contentText.setVisibility(View.GONE);
            // aggregate results
            searchActivity.adapter.addResults(results, true);
            // The count covers all pages added so far, so an empty later page keeps the earlier
            // rows visible.
            if (0 == searchActivity.adapter.getResultCount()) {
                searchActivity.contentText.setVisibility(View.VISIBLE);
                searchActivity.contentText.setText("No search results found");
                searchActivity.contactList.setVisibility(View.GONE);
            }
            // Cleared only on this path, after the results have been shown.
            searchActivity.searchTask = null;

        }
    }
}
