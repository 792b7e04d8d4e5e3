/*
 * Loads one page of tribes on a background thread, then applies it to the owning TribeTrails' list
 * and views on the UI thread. doInBackground hands off to fetchTribes, which fills the result and
 * postedImages fields, and onPostExecute hands off to applyResult, which reads them, so these
 * fields carry the data between the two threads. The task reads and writes TribeTrails state
 * directly, including tribeSource, loadedTribeIds, resyncNeeded and loadTask, and it clears
 * loadTask on both exit paths of applyResult. A refresh run can chain one further non-refresh task
 * using the page's before cursor.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.error.ApiRuntimeException;

import jalvivan.c57server.api.error.ConnectionException;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.model.NewImagesPostedInfo;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contacts.contactsearch.UserProfileActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class FetchTribesTask extends AsyncTask<Void, Void, Void> {
    /**
     * The page returned by the tribe source. It stays null if the fetch throws before assigning
     * it, and applyResult checks for that before using it.
     */
    ListWindow<TribeInfoStd> result;
    /**
     * New-image info for the tribes in result. It is fetched only when result has at least one
     * item.
     */
    ArrayList<NewImagesPostedInfo> postedImages;
    final TribeTrails trails;
    /**
     * Argument handed to the tribe source's getNext or getPrevious. A chained task receives the
     * previous page's before cursor here.
     */
    String query;
    boolean refresh;
    /**
     * When true, a refresh run starts at most one follow-up fetch from applyResult.
     */
    boolean continueFetch;
    
    @Override
    protected Void doInBackground(Void... params) {
                return fetchTribes(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        applyResult(result);
    }
        
        public FetchTribesTask(TribeTrails trails, boolean refresh, String query, boolean continueFetch) {
            this.trails = trails;
            this.query = query;
            this.refresh = refresh;
            this.continueFetch = continueFetch;
        }
        
        protected Void fetchTribes(Void ... args) {
            // Recreates a missing tribe source so the calls below have an object to call, and logs
            // a warning.
            if (trails.tribeSource == null) {
                Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "Null mTribeLF in FetchTribes", LogLevel.APP_LOG_LEVEL_WARNING);
                trails.tribeSource =  trails.createTribeSource();

            }
        
            try {
                
                    // if refresh - get from start
                    if (refresh) {
                        result = trails.tribeSource.getNext(query);
                    }
                    else if (trails.loadedTribeIds.size() == 0) {
                        // With no tribes loaded yet, the first page is fetched with a null
                        // argument, and query is ignored.
                        result = trails.tribeSource.getNext(null);
                    }
                    else {
                        // Otherwise older tribes are fetched through getPrevious, and resyncNeeded
                        // records whether more tribes remain.
                        result = trails.tribeSource.getPrevious(query);
                        trails.resyncNeeded = trails.hasMoreTribes();
                    }

                // Collects the ids of the non-null items and asks the content API for their new
                // images in one call. For example, a page of three tribes with one null entry
                // yields two ids.
                if( null != result && null != result.getItems() && result.getItems().size() != 0){
            	ArrayList<String> postedTribeIds = new ArrayList<String>();
            	for(int count = 0; count<result.getItems().size(); count++){
            		if(null != result.getItems().get(count)){
            		postedTribeIds.add((result.getItems().get(count)).getTribeId());
            	}
            	}
            	 postedImages = (ArrayList<NewImagesPostedInfo>) ApiClientHolder.getInstance().getApi().getTribeContentApi().getNewImages(postedTribeIds);
            	 
            } 
            
            }
        catch(ConnectionException ex) {
                // A connection failure is converted to an error code and also shows a status-bar
                // message. API errors below are only converted, with no message.
                Utils.toErrorCode(ex);
                trails.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
             }
            catch(ApiRuntimeException ex) {
            	Utils.toErrorCode(ex);
            }
            catch(RuntimeException ex) {
                // Any other runtime failure resets the tribe tables. A failure while resetting them
                // is only printed, so the task still finishes.
                Log2.logError("C57LOGModule10UI_TribeTrails", "UNHANDLED EXCEPTION in fetching tribe trails, reseting Tribes Table");
                ex.printStackTrace();
                UserApi api = ApiClientHolder.getInstance().getApi().getUserApi();
                try {
                	api.resetTribeTables(false);
                } catch(RuntimeException e) {
                	e.printStackTrace();
                }
            }

            // Always returns null, because the outcome travels in result and postedImages.
            return null;
        }

        
        protected void applyResult(Void nothing) {

            // Without an adapter the fragment's views were never built, so there is nothing to
            // update.
            if (trails.adapter == null) {
                trails.loadTask = null;
                return;
            }

            // Hide loading view
            trails.loadingView.setVisibility(View.GONE);

            if(trails.adapter != null) {
                Log2.logAtLevel("C57LOGModule10UI_TribeTrails", "Updating list adapater", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // The list is updated only when the page has items. An empty or failed fetch
                // leaves the adapter as it was, but the indicators below are still reset.
                if(null != result && null != result.getItems() && result.getItems().size() != 0)    {
                trails.updateTribeList(result, postedImages, refresh);
               ((LikeView)trails.activity).refreshView();
                }
            }

            // Let the list view know that we have finished refreshing
            if (refresh) {
                trails.listView.onLoadMoreComplete();
                trails.listView.setFetchingFromServer(false);

                // Chains a non-refresh task only when this fetch had no query and the page has a
                // before cursor. The chained task gets continueFetch false, so it does not chain
                // again.
                if (continueFetch && result != null) {
                    if (query == null && result.getBeforeCursor() != null) {
                        new FetchTribesTask(trails, false, result.getBeforeCursor(), false).execute();
                    }
                }
            }
            else {
                // A non-refresh run ends the pull-to-refresh indicator instead.
                trails.pullToRefreshLayout.setRefreshComplete();
            }
            // Home hides an empty list, while UserProfileActivity also shows the no-tribes view.
            if(trails.adapter.getCount()==0){
            	if(trails.getActivity() instanceof Home){
            	trails.listView.setVisibility(View.GONE);
            	}
            	else if (trails.getActivity() instanceof UserProfileActivity) {
                    trails.listView.setVisibility(View.GONE);
                    trails.noTribesView.setVisibility(View.VISIBLE);
            	}
            	}
            	else{
            		// In Home, a non-empty list is shown again and onReloadStarted is called.
            		if(trails.getActivity() instanceof Home){
                    	trails.listView.setVisibility(View.VISIBLE);  
                    	trails.onReloadStarted();
                	}
            	}
            trails.loadTask = null;
        }
}
