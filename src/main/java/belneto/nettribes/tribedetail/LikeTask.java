/*
 * Sends the like or unlike chosen by a LikeAction to the server and undoes the on-screen change if
 * the call fails. doInBackground calls getLikeStats when liking and getCommentStats when unliking,
 * and stores the returned count in action.likeCount. On failure it flips action.liked back and
 * reports the count through onLikeUpdated; onLikeResult then redraws on the main thread. On
 * success the values LikeAction already showed stay as they are.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LikeTask extends AsyncTask<Void, Void, ResultCode>
{
    private static final String TAG = "TribeInfoComments";

    final LikeAction action;

    LikeTask(LikeAction action)
    {
        this.action = action;
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        Log2.logAtLevel(TAG, "doInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ApiFacade fc = ApiClientHolder.getInstance().getApi();
        TribeContentApi cApi = fc.getTribeContentApi();

        ResultCode errCode = ResultCode.SUCCESS;
        try
        {
            LikeTribeCommentStats stats = null;
            if (C57Boolean.TRUE == action.liked)
            {
                Log2.logAtLevel(TAG, "calling like tribe comment", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                stats = cApi.getLikeStats(action.comments.tribeId, action.commentId);

            }
            else
            {
                Log2.logAtLevel(TAG, "calling unlike tribe comment", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                stats = cApi.getCommentStats(action.comments.tribeId, action.commentId);
            }
            action.likeCount = stats.getNumLikes();

        }
        catch (RuntimeException exception)
        {
            // After an exception action.likeCount still holds the count from before the optimistic
            // change, which the rollback below then reports.
            errCode = Utils.toErrorCode(exception);
        }

        Log2.logAtLevel(TAG, "After server call for like/unlike Like count: " + action.likeCount, LogLevel.APP_LOG_LEVEL_DEBUG_1);

        // Example: liking a comment with 3 likes showed 4 and liked; a failed call resets the
        // entry to 3 and FALSE here, and onLikeResult redraws it.
        if (ResultCode.SUCCESS != errCode)
        {
            if (C57Boolean.TRUE == action.liked)
                action.liked = C57Boolean.FALSE;
            else
                action.liked = C57Boolean.TRUE;
            Log2.logAtLevel(TAG, "Updating the like details maintained in adapter/activity", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            action.listener.onLikeUpdated(action.commentId, action.likeCount, action.liked);
        }

        return errCode;

    }

    @Override
    protected void onPostExecute(ResultCode errCode)
    {
        onLikeResult(errCode);
    }

    protected void onLikeResult(ResultCode errCode)
    {
        Log2.logAtLevel(TAG, "entered onpostexecute", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        if (ResultCode.SUCCESS != errCode)
        {
            Log2.logAtLevel(TAG, "Refreshing UI view", LogLevel.APP_LOG_LEVEL_DEBUG_1);
            // The redraw happens on the main thread; the rollback values were already written into
            // the list in doInBackground.
            action.listener.onDataChanged(); // Refresh UI
        }
        // Flurry log for like/unlike comment
        Map<String, String> map = new HashMap<String, String>();
        map.put("tribeOrComment","comment");
        FlurryAgent.logEvent("TwLike", map);
        FlurryUtils.logEventDebug("TwLike", map);
    }

    @Override
    protected void onCancelled()
    {

    }
}
