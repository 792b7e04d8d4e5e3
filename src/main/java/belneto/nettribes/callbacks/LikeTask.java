/*
 * Sends a like or unlike for one post off the main thread and reconciles the view with the
 * server's answer. The owner's liked flag chooses which content API call to make. The returned
 * post state overwrites the owner's fields. On the main thread those fields are pushed to the
 * LikeView if it still exists, and an analytics event is logged. The owner's fields are the only
 * channel between the background step and the main-thread step.
 */
package belneto.nettribes.callbacks;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class LikeTask extends AsyncTask<Void, Void, ResultCode> {

    final LikeHelper owner;

    LikeTask(LikeHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        return this.likeInBackground(voids);
    }

    @Override
    protected void onPostExecute(ResultCode rc) {
        this.refreshAfterLike(rc);
    }

    @Override
    protected void onCancelled() {
        // nothing
    }

    protected ResultCode likeInBackground(Void... unused) {
        Log2.logAtLevel("C57_LikeUtils", "doInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        final TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        ResultCode  resultCode = ResultCode.SUCCESS;

        try {
            TribePostInfo tribeInfo = null;

            // TRUE takes the like call. FALSE or any other value takes the unlike call.
            if(C57Boolean.TRUE == this.owner.liked) {
                Log2.logAtLevel("C57_LikeUtils", "calling like", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                tribeInfo = api.fetchTribeSummary(owner.tribeId);
            } else {
                Log2.logAtLevel("C57_LikeUtils", "calling unlike", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                tribeInfo = api.getTribeSummary(owner.tribeId);
            }
            // Both calls return the post's new state, so the count shown after this comes from the
            // server and not from the predicted count.
            owner.numLikes = tribeInfo.getNumLikes();
            owner.haveLiked = tribeInfo.getHaveLiked();
            owner.hasBoosted = tribeInfo.isHasBoosted();
            owner.boostCount = tribeInfo.getBoostCount();
            owner.numComments = tribeInfo.getNumComments();
            owner.boostedByUserId = tribeInfo.getBoostedByUserId();
            owner.boostedByUsername = tribeInfo.getBoostedByUsername();
        } catch (RuntimeException e) {
            // No field was written, so the refresh shows the state from before the like. For
            // example, 7 likes shown optimistically as 8 go back to 7, along with the original
            // haveLiked.
            resultCode = Utils.toErrorCode(e);
        }

        return resultCode;
    }

    protected void refreshAfterLike(ResultCode rc) {
        Log2.logAtLevel("C57_LikeUtils", "entered onpostexecute", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // called on main thread
        final LikeView tribeActionViewRefreshIntf = this.owner.viewRef.get();
        // If the view has been collected, the method returns early. Nothing is shown and no event
        // is logged.
        if (tribeActionViewRefreshIntf == null) {
            Log2.logAtLevel("C57_LikeUtils", "likeListRefreshIntf is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        } else {
            tribeActionViewRefreshIntf.updateLikeCounts(this.owner.tribeId, this.owner.numLikes, this.owner.haveLiked, this.owner.hasBoosted,this.owner.boostCount , this.owner.numComments, this.owner.boostedByUserId, this.owner.boostedByUsername);
            Log2.logAtLevel("C57_LikeUtils", "Refreshing UI view", LogLevel.APP_LOG_LEVEL_DEBUG_1);
            if (ResultCode.SUCCESS == rc) {
                tribeActionViewRefreshIntf.refreshView();
            } else {
                tribeActionViewRefreshIntf.refreshView();
            }
        }
        // The event records that a post, rather than a comment, was liked.
        HashMap<String, String> likeActionHash = new HashMap<String, String>();
        likeActionHash.put("tribeOrComment",String.valueOf("tribe"));
        FlurryAgent.logEvent("TwLike",likeActionHash);
        FlurryUtils.logEventDebug("TwLike",likeActionHash);
    }
}
