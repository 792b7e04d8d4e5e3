/*
 * Loads one page of a tribe's comments in the background and merges it into the owning comments
 * screen. The constructor installs the comment loader and a tribe id on the owner and shows the
 * loading indicator. fetchComments asks the loader for the next or previous window.
 * onCommentsLoaded either hands that window to the adapter and clears owner.commentsTask, or, for
 * two error codes, clears the list and starts a replacement task.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.TribeCommentsLoader;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

class CommentsLoadTask extends AsyncTask<Void, Object, ListWindow<TribeCommentInfo>> {
    final TribeInfoComments owner;
    String tribeId;
    boolean newestFirst;
    ResultCode status;
    boolean isReload;

    /**
     * These writes to the owner happen at construction, so creating a task replaces
     * owner.commentsSource and owner.likesLoadTribeId even before it runs.
     */
    public CommentsLoadTask(TribeInfoComments owner, boolean newestFirst, String tribeId, TribeCommentsLoader commentSource, String tribeId2) {
        this.owner = owner;
        this.tribeId = tribeId;
        this.newestFirst = newestFirst;
        this.owner.commentsSource = commentSource;
        this.owner.likesLoadTribeId = tribeId2;
        this.status = ResultCode.SUCCESS;
        if (owner.loadMoreEnabled) {
            owner.loadingContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ListWindow<TribeCommentInfo> doInBackground(Void... params) {
        return fetchComments(params);
    }

    protected ListWindow<TribeCommentInfo> fetchComments(Void... params) {
        ListWindow<TribeCommentInfo> commentInfoList = null;
        try {
            // newestFirst true reads the loader's next window and false its previous one; a
            // RuntimeException leaves the window null and records its mapped code in status for
            // onCommentsLoaded.
            commentInfoList = newestFirst ? owner.commentsSource.getNext(tribeId) : owner.commentsSource.getPrevious(tribeId);
        } catch (RuntimeException e) {
            this.status = Utils.toErrorCode(e);
        }
        return commentInfoList;
    }

    protected void onCommentsLoaded(ListWindow<TribeCommentInfo> commentInfoList) {
        if (owner.loadMoreEnabled) {
            owner.loadingContent.setVisibility(View.GONE);
        }
        // On these two codes the adapter is cleared and a fresh newest-first task with a null
        // tribe id is started, once; a failing restart is not restarted again.
        if (!isReload && (ResultCode.INVALID_INPUT == this.status || ResultCode.RESOURCE_NOT_FOUND == this.status)) {
            // the paging position is no longer valid: start over from the beginning
            owner.commentsAdapter.clearComments();
            owner.commentsTask = new CommentsLoadTask(owner, true, null, owner.commentsSource, owner.likesLoadTribeId);
            owner.commentsTask.isReload = true;
            owner.commentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // Reached on success and on every other error code, in which case the adapter is
            // handed a null window.
            owner.commentsAdapter.addComments(commentInfoList, newestFirst);
            this.owner.commentsTask = null;
        }
    }

    @Override
    protected void onPostExecute(ListWindow<TribeCommentInfo> result) {
        onCommentsLoaded(result);
    }
}
