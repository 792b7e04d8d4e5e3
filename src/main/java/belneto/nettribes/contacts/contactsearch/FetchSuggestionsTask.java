/*
 * Loads one page of suggestions before or after a cursor and hands the filtered page to the owning
 * AddContacts_Suggest screen. onPreExecute shows the owner's loading view, and the background step
 * fetches the page and drops every non-PUBLIC entry. handleResult then runs on the UI thread,
 * merges the page into the owner's suggestions and redraws the adapter. A fetch error is kept in
 * result. For INVALID_INPUT or RESOURCE_NOT_FOUND with a non-null cursor, the owner's list is
 * reset and a fresh forward load from the start replaces this task as owner.loadTask.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FbConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Iterator;

/**
 * Fetches a page of friend suggestions from the given cursor, keeping only
 * users whose connection status is PUBLIC.
 */
class FetchSuggestionsTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {
	
	final AddContacts_Suggest owner;
	
    String cursor;

    boolean isForward;
    
    FbConnectionsLoader connectionApi;
    
    /**
     * Written only in the background catch block and read in handleResult, which AsyncTask runs
     * after doInBackground completes.
     */
    ResultCode result;

    public FetchSuggestionsTask(AddContacts_Suggest owner, boolean isForward, String cursor,FbConnectionsLoader connectionApi) {
        this.owner = owner;
    	this.cursor = cursor;
        this.isForward = isForward;
        this.connectionApi = connectionApi;
        result = ResultCode.SUCCESS;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        owner.loadingView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... args) {
        return fetchInBackground(args);
    }

    protected ListWindow<UserProfileStd> fetchInBackground(Void... args) {
        Log2.logAtLevel("AddContacts_Suggest", "Fetching contacts in background: mIsForward: " + isForward + ", mCursor:" + cursor, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ListWindow<UserProfileStd> listWindow = null;
        try {
        	if(isForward){
            	// Forward asks the loader for the page after the cursor; otherwise it asks for the
            	// page before it.
            	listWindow = connectionApi.getNext(cursor);
            } else{
            	listWindow = connectionApi.getPrevious(cursor);
            }
        } catch (RuntimeException ex) {
            result = Utils.toErrorCode(ex);
            return null;
        }
        // Filtering removes entries from the window's own list, so that list must support
        // Iterator.remove. Example: statuses PUBLIC, CONNECTED, PUBLIC leave two items.
        Iterator<UserProfileStd> iterator = listWindow.getItems().iterator();
        while (iterator.hasNext()) {
        	UserProfileStd suggestion = iterator.next();
			if (ConnectionStatus.PUBLIC != suggestion.getConnectionStatus()){
				iterator.remove();
			}
		}
        return listWindow;
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> listWindow) {
        handleResult(listWindow);
    }

    /**
     * On invalid input or a missing resource, loading restarts from the beginning.
     * @param listWindow
     */
    
    protected void handleResult(ListWindow<UserProfileStd> listWindow) {              
        
        Log2.logAtLevel("AddContacts_Suggest", "Fetched Nettribes facebook recommendation in background. "
        		+ "ListWindow of Nettribes facebookFriends: "+listWindow, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // A null window means the fetch failed; unless loading restarts below, the spinner is hidden
        // and loadTask is cleared so a new fetch can start. A load that already had no cursor is
        // not restarted.
        if(listWindow == null && (cursor == null || ResultCode.INVALID_INPUT != result && ResultCode.RESOURCE_NOT_FOUND != result)){
        	Log2.logAtLevel("AddContacts_Suggest", "server returned null listwindow so returning ", LogLevel.APP_LOG_LEVEL_WARNING);
        	owner.loadingView.setVisibility(View.GONE);
        	owner.loadTask = null;
        	return;
        }
        if (ResultCode.INVALID_INPUT == result || ResultCode.RESOURCE_NOT_FOUND == result) {
            owner.adapter.clearList();
            owner.suggestions.clear();
    		owner.loadTask = new FetchSuggestionsTask(owner, true, null,connectionApi);
    		owner.loadTask.execute();
        } else {
        	// The accumulated suggestions become the window's items, so after clearList the
        	// adapter is refilled with every suggestion so far, not just this page.
        	owner.suggestions.addAll(listWindow.getItems());
        	listWindow.setItems(owner.suggestions);
        	owner.adapter.clearList();
        	
        	owner.loadTask = null;
        	owner.loadingView.setVisibility(View.GONE);
            // The empty message appears only when no suggestion has been kept across all pages
            // loaded since owner.suggestions was last cleared.
            if(listWindow.getItems().size() == 0){
            	owner.contentText.setVisibility(View.VISIBLE);
            	owner.contentText.setText("No Suggestions available");
            }else{
            	owner.adapter.appendPage(listWindow, isForward);
            }
        }
    }
}
