/*
 * Sends a like or unlike to the server for the state held in a LikeUpdater. It reads tribeId and
 * likeFlag from that owner and writes the server's count and liked flag back into it. In the
 * background it calls the listener's updateLikeDetails; onPostExecute then calls refresh on the
 * main thread and logs an analytics event. The owner holds the listener weakly, so both steps skip
 * it once it is gone.
 */
package belneto.nettribes.like;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.cache.TribeLikes;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class
LikeTask
extends
    AsyncTask <Void, Void, ResultCode>
{
        private static final String LOG_TAG = "C57_LikeUtils";

        final LikeUpdater owner;
        LikeTask (LikeUpdater owner){
        this.owner = owner;
    }
    @Override
    protected ResultCode doInBackground(Void... params) {
        Log2.logAtLevel(LOG_TAG, "doInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        TribeContentApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        ResultCode ret = ResultCode.SUCCESS;
        try {
            TribeLikes likeInterface;
            // C57Boolean is compared by identity: TRUE takes the fetchTribeSummary call, and any
            // other value, null included, takes getTribeSummary.
            if (C57Boolean.TRUE == owner.likeFlag) {
                Log2.logAtLevel(LOG_TAG, "calling like", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                likeInterface = tribeApi.fetchTribeSummary(owner.tribeId);
            } else {
                Log2.logAtLevel(LOG_TAG, "calling unlike", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                likeInterface = tribeApi.getTribeSummary(owner.tribeId);
            }

            // Only a successful call replaces the owner's values; after a failure they stay as
            // read before the change, so the listener is given the old count, for example 5
            // instead of the 6 already shown.
            owner.numLikes = likeInterface.getNumLikes();
            owner.haveLiked = likeInterface.getHaveLiked();

        } catch (RuntimeException e) {
            ret = Utils.toErrorCode(e);
        }
        LikeRefreshListener likeListRefreshIntf = owner.listenerRef.get();
        Log2.logAtLevel(LOG_TAG, new String("After server call for like/unlike Like count: ") + String.valueOf(owner.numLikes)
                        + new String(", HaveLiked : ") + String.valueOf(owner.haveLiked),
                LogLevel.APP_LOG_LEVEL_DEBUG_1);
        if (likeListRefreshIntf != null) {
            Log2.logAtLevel(LOG_TAG, new String("Updating the like details maintanined in adapter/activity"),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Called on the background thread, before onPostExecute.
            likeListRefreshIntf.updateLikeDetails(owner.tribeId, owner.numLikes, owner.haveLiked);
        }

        return ret;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onResult(result);
    }
    /**
     * When the task is cancelled, AsyncTask does not call onPostExecute, so there is no refresh
     * and no analytics event.
     */
    @Override
    protected void onCancelled() {
    }

    protected void onResult (ResultCode result) {
        Log2.logAtLevel(LOG_TAG, "entered onpostexecute", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        LikeRefreshListener likeListRefreshIntf = owner.listenerRef.get();
        if (likeListRefreshIntf == null) {
            Log2.logAtLevel(LOG_TAG, "likeListRefreshIntf is null",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
            Log2.logAtLevel(LOG_TAG, "Refreshing UI view", LogLevel.APP_LOG_LEVEL_DEBUG_1);
            // The view is refreshed whatever the result code.
            if (ResultCode.SUCCESS == result) {
                likeListRefreshIntf.refresh();
            } else {
                likeListRefreshIntf.refresh();
            }
            {
                // The event is logged on failure as well, but only while the listener is still
                // reachable.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("tribeOrComment","tribe");
                FlurryAgent.logEvent("TwLike", params);
                FlurryUtils.logEventDebug("TwLike", params);
            }
        }
    }

}
