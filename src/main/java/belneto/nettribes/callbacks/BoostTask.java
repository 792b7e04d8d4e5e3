/*
 * Runs a boost for one post off the main thread, then shows the result on the main thread.
 * LikeHelper.beginLike fills the owner's fields and starts the task. The background step refetches
 * the post by id through the content API and writes the server's like, boost and comment state
 * back into those same owner fields. AsyncTask runs onPostExecute after doInBackground, so the
 * main thread reads fields that are already updated. It then pushes them to the LikeView if that
 * view is still reachable, and logs an analytics event.
 */
package belneto.nettribes.callbacks;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class BoostTask extends AsyncTask<Void, Void, ResultCode> {

    /**
     * The helper whose fields serve as both input (tribeId) and output (counts and flags). The
     * task and the helper share them without any locking.
     */
    final LikeHelper owner;

    BoostTask(LikeHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        return this.boostInBackground(voids);
    }

    @Override
    protected void onPostExecute(ResultCode rc) {
        this.refreshAfterBoost(rc);
    }

    @Override
    protected void onCancelled() {
        // nothing
    }

    /**
     * Runs on a worker thread. It leaves tribeId alone and overwrites the other state fields with
     * the server's values. It returns SUCCESS unless the call throws a RuntimeException.
     */
    protected ResultCode boostInBackground(Void... unused) {
        Log2.logAtLevel("C57_LikeUtils", "doInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        final TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        ResultCode  resultCode = ResultCode.SUCCESS;

        try {
            TribePostInfo tribeInfo = null;

            Log2.logAtLevel("C57_LikeUtils", "calling Boost", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            tribeInfo = api.getTribeByKey(owner.tribeId);
            owner.numLikes = tribeInfo.getNumLikes();
            owner.haveLiked = tribeInfo.getHaveLiked();
            owner.hasBoosted = tribeInfo.isHasBoosted();
            owner.boostCount = tribeInfo.getBoostCount();
            owner.numComments = tribeInfo.getNumComments();
            owner.boostedByUserId = tribeInfo.getBoostedByUserId();
            owner.boostedByUsername = tribeInfo.getBoostedByUsername();
            owner.hasBoosted = tribeInfo.isHasBoosted();
        } catch (RuntimeException e) {
            // The owner's fields keep the pre-boost values that beginLike copied from the post.
            // The refresh then shows those values, which undoes the optimistic display. For
            // example, boostCount 4 is shown as 5 at first and returns to 4.
            resultCode = Utils.toErrorCode(e);
        }

        return resultCode;
    }

    protected void refreshAfterBoost(ResultCode rc) {
        Log2.logAtLevel("C57_LikeUtils", "entered onpostexecute", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // called on main thread
        final LikeView tribeActionViewRefreshIntf = this.owner.viewRef.get();
        // The helper holds the view only weakly, so a view that has been collected yields null. In
        // that case nothing is updated and no analytics event is logged.
        if (tribeActionViewRefreshIntf == null) {
            Log2.logAtLevel("C57_LikeUtils", "tribeActionViewRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        } else {
            Log2.logAtLevel("C57_LikeUtils", "Updating the Boost Details ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            tribeActionViewRefreshIntf.updateLikeCounts(this.owner.tribeId, this.owner.numLikes, this.owner.haveLiked, this.owner.hasBoosted, this.owner.boostCount, this.owner.numComments, this.owner.boostedByUserId, this.owner.boostedByUsername);
            Log2.logAtLevel("C57_LikeUtils", "Refreshing UI view for Boost", LogLevel.APP_LOG_LEVEL_DEBUG_1);
            if (ResultCode.SUCCESS == rc) {
                tribeActionViewRefreshIntf.refreshView();
            } else {
                tribeActionViewRefreshIntf.refreshView();
            }
        }
        // This is reached only when a view was present. The event is logged after both a success
        // and a failure.
        HashMap<String, String> BoostStoryActionHash = new HashMap<String, String>();
        BoostStoryActionHash.put("BoostAction", String.valueOf(true));
        FlurryAgent.logEvent("TwBoostStory", BoostStoryActionHash);
        FlurryUtils.logEventDebug("TwBoostStory",BoostStoryActionHash);
    }
}
