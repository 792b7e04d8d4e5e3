/*
 * Loads one window of the users who liked a comment, forward or backward, from a
 * TribeCommentLikesLoader and passes it to the activity's adapter. A loading dialog is shown and
 * dismissed only while activity.hasMore is true. A failure is recorded in the result field during
 * the background step and checked afterwards. An invalid-input or not-found result clears the list
 * and starts a fresh forward load from a null comment id. The activity's loadTask field is set to
 * null once a window has been added.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.TribeCommentLikesLoader;

import belneto.nettribes.UI.utils.SimpleLoadingDialog;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

public class LikesLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>> {
    
    
    final TribeCommetLikesListActivity activity;
    SimpleLoadingDialog progressDialog;
    TribeCommentLikesLoader source;
    boolean forward;
    String commentId;
    /**
     * Starts as SUCCESS and is written in doInBackground, then read in onPostExecute, which runs
     * after the background step has finished.
     */
    ResultCode result;

    public LikesLoadTask(final TribeCommetLikesListActivity activity, boolean forward, String commentId, TribeCommentLikesLoader source) {
        super();
        this.activity = activity;
        this.progressDialog = new SimpleLoadingDialog(activity);
        this.commentId = commentId;
        this.forward = forward;
        this.source = source;
        this.result = ResultCode.SUCCESS;
    }

    @Override
    protected void onPreExecute() {
        if(activity.hasMore){
        progressDialog.showLoading(this.activity, "" ,"");
        }
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... paramsDummy) {
        ListWindow<UserProfileStd> listWindow = null;
        
        try {
            if (forward)
                listWindow = source.getNext(commentId);
            else
                listWindow = source.getPrevious(commentId);
        }
        catch (RuntimeException e) {
            // The window is set to null on failure. Because addLikes ignores a null window,
            // failure codes other than the two checked below simply add nothing.
            result = Utils.toErrorCode(e);
            listWindow = null;
        }

        return listWindow;
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> likesList) {
        // Called before any result check, so the list view is told the load ended on every path,
        // including the restart.
        activity.listView.onLoadMoreComplete();
        
        Log2.logAtLevel("TribeCommetLikesListActivity", "onPostExecute like Comment = "+likesList,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // If the comment was not found or the input was invalid, the list is cleared and loading
        // restarts from the start with a forward task. A dialog shown in onPreExecute is
        // dismissed before the restart.
        if (ResultCode.INVALID_INPUT == result
                || ResultCode.RESOURCE_NOT_FOUND == result) {
            if(activity.hasMore){
            progressDialog.dismiss();
            }
            activity.adapter.clearLikes();
            activity.loadTask = new LikesLoadTask(activity, true, null, source);
            activity.loadTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }
        if(activity.hasMore){
        progressDialog.dismiss();
        }
        activity.adapter.addLikes(likesList, forward);
        
        activity.loadTask = null;

    }
}
