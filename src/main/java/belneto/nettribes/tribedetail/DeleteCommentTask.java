/*
 * Deletes one comment in the background and applies the result on the main thread. onPreExecute
 * shows a loading dialog. doInBackground makes the server call through fetchTribeForUser and
 * copies the returned comment count into the app's cached tribe entry. onPostExecute removes the
 * comment through the listener and redraws only on success, then closes the dialog.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class DeleteCommentTask extends AsyncTask<Void, Void, ResultCode>
{
    private static final String TAG = "TribeInfoComments";

    LoadingDialog2 progressDialog;

    ResultCode resultCode;
    String commentId;
    String tribeId;

    final TribeInfoComments comments;

    TribeInfoStd tribeInfo;

    CommentListener listener;

    public DeleteCommentTask(TribeInfoComments comments, String tribeId, String commentId, CommentListener listener)
    {
        this.comments = comments;
        this.tribeId = tribeId;
        this.commentId = commentId;
        this.listener = listener;

        // The dialog is built in the constructor, so the task must be created on the main thread
        // with a live activity.
        this.progressDialog = new LoadingDialog2(comments);

    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog.showMessage(comments, "", "");
    }

    @Override
    protected ResultCode doInBackground(Void... params)
    {
        ApiFacade fc = ApiClientHolder.getInstance().getApi();
        TribeContentApi cApi = fc.getTribeContentApi();
        fc.getProfileApi();
        try
        {
            tribeInfo = cApi.fetchTribeForUser(tribeId, commentId);

            resultCode = ResultCode.SUCCESS;
        }
        catch (RuntimeException exception)
        {
            // A runtime exception becomes an error code and returns early, which skips the cache
            // update; onDeleteResult then only closes the dialog.
            resultCode = Utils.toErrorCode(exception);
            return resultCode;
        }
        if (ResultCode.SUCCESS == resultCode)
        {

            // The entry is removed, and the list redrawn, in onPostExecute on the main thread.
            Log2.logAtLevel(TAG, "after deleting comment tribeInfo.getNumComments() = " + tribeInfo.getNumComments(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Updates the cached tribe object in place, so other screens that hold it see the new
            // count. The cache must already have an entry for tribeId.
            TribeInfoStd prevTribe = (TribeInfoStd)comments.app.getTribeInfoCache().get(tribeId);
            prevTribe.setNumComments((tribeInfo.getNumComments()));

        }

        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode errCode)
    {
        onDeleteResult(errCode);
    }

    protected void onDeleteResult(ResultCode errCode)
    {
        Log2.logAtLevel(TAG, "onPostExecute delete comment: errCode =  " + errCode, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (ResultCode.SUCCESS == errCode)
        {
            // Removal comes before the redraw, because removeComment itself does not notify the
            // adapter.
            listener.onCommentRemoved(commentId);
            listener.onDataChanged();
        }

        // The dialog is cancelled on every result code.
        progressDialog.cancel();

    }
}
