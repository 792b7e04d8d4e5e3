/*
 * Loads the tribe's counts in the background and then sets up the tribe-level like button.
 * doInBackground reads the tribe through getCachedTribe, then points comments.tribeInfo at the
 * app's tribe-cache entry and copies the fetched comment and like counts into it, so the screen
 * and the cache share one object. onPostExecute picks the button image from whether the user has
 * liked the tribe, wires the button's click listener, shows the button and refreshes the likes
 * summary.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class FetchTribeInfoTask extends AsyncTask<Void, Void, ResultCode>
{
    private static final String TAG = "TribeInfoComments";

    ResultCode resultCode;
    String tribeId;
    final TribeInfoComments comments;

    public FetchTribeInfoTask(TribeInfoComments comments, String tribeId)
    {
        this.comments = comments;
        this.tribeId = tribeId;

    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        ApiFacade fc = ApiClientHolder.getInstance().getApi();
        TribeContentApi cApi = fc.getTribeContentApi();

        try
        {
            // Written from the worker thread into the activity's field, which onFetchResult later
            // reads on the main thread.
            comments.tribeInfo = cApi.getCachedTribe(tribeId);

            resultCode = ResultCode.SUCCESS;
        }
        catch (RuntimeException exception)
        {
            // When the call throws, the assignment above never happens, so comments.tribeInfo
            // keeps its earlier value.
            resultCode = Utils.toErrorCode(exception);
            return resultCode;
        }

        if (ResultCode.SUCCESS == resultCode)
        {
            Log2.logAtLevel(TAG, "after fetching tribe info tribeInfo.getNumComments() = " + comments.tribeInfo.getNumComments() +
                                "tribeInfo.getNumLikes() = " + comments.tribeInfo.getNumLikes(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            TribeInfoStd fetchedInfo = comments.tribeInfo;
            // Replaces the fetched object with the cached one and copies only the two counts
            // across, so other fields keep their cached values.
            comments.tribeInfo = (TribeInfoStd)comments.app.getTribeInfoCache().get(tribeId);
            comments.tribeInfo.setNumComments((fetchedInfo.getNumComments()));
            comments.tribeInfo.setNumLikes((fetchedInfo.getNumLikes()));
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode errCode)
    {
        onFetchResult(errCode);
    }

    protected void onFetchResult(ResultCode errCode)
    {
        Log2.logAtLevel(TAG, "onPostExecute fetch tribe info task, errCode =  " + errCode, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Runs for every result code. After a failure the button is set up from whatever tribeInfo
        // already held, and a null tribeInfo leaves the button untouched.
        if (comments.tribeInfo != null)
        {
            comments.likeButton.setTag(comments.tribeInfo);
            // Only C57Boolean.TRUE, compared by identity, shows the filled button.
            if (C57Boolean.TRUE == comments.tribeInfo.getHaveLiked())
            {
                comments.likeButton.setImageResource(R.drawable.like_button_filled);

            }
            else
            {
                comments.likeButton.setImageResource(R.drawable.img_unliked);
            }

            comments.likeButton.setOnClickListener(comments.likesHeaderClickListener);
            comments.likeButton.setVisibility(View.VISIBLE);
            comments.refreshLikesSummary();
        }
    }

}
