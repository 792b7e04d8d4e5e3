/*
 * Applies a comment like or unlike on screen at once, then confirms it with the server. like()
 * stores the comment id and the wanted state in fields and computes the count one up or one down
 * (3 likes becomes 4 when liking). It pushes that count through the listener and redraws, then
 * starts a LikeTask that reads these fields.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.TribeCommentInfo;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class LikeAction
{
    private static final String TAG = "TribeInfoComments";

    LikeListener listener;
    String commentId;
    /**
     * Holds the count from before the change; LikeTask overwrites it with the server's count.
     */
    Integer likeCount;
    C57Boolean liked;
    final TribeInfoComments comments;

    LikeAction(TribeInfoComments comments)
    {
        this.comments = comments;
    }

    public void like(TribeCommentInfo tribeComment, LikeListener listener, C57Boolean liked)
    {
        Log2.logAtLevel(TAG, "entered like with tribeComment = " + tribeComment, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        this.listener = listener;
        this.liked = liked;
        likeCount = tribeComment.getNumLikes();
        commentId = tribeComment.getCommentId();
        Integer updatedLikeCount = null;
        if (C57Boolean.TRUE == this.liked)
            updatedLikeCount = likeCount + 1;
        else
            updatedLikeCount = likeCount - 1;

        this.listener.onLikeUpdated(commentId, updatedLikeCount, this.liked);
        this.listener.onDataChanged();

        LikeTask likeTask = new LikeTask(this);
        likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
