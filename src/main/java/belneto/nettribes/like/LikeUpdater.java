/*
 * Applies a like or unlike at once in the view with a guessed count, then starts a LikeTask that
 * sends it to the server and corrects the counts. The fields carry the state into that task.
 */
package belneto.nettribes.like;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.cache.TribeLikes;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.lang.ref.WeakReference;

public class LikeUpdater {

    private static final String LOG_TAG = "C57_LikeUtils";

    WeakReference<LikeRefreshListener> listenerRef;
    C57Boolean likeFlag;
    Integer numLikes;
    C57Boolean haveLiked;
    String tribeId;

    /**
     * Shows the expected like count right away, then sends the like/unlike to the server.
     */
    public void updateLike(TribeLikes likeIntf, LikeRefreshListener refreshintf, C57Boolean likeBoolean) {
        Log2.logAtLevel(LOG_TAG, "entered like with likeIntf = " + likeIntf,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Held weakly so the running task does not keep the view or activity alive.
        listenerRef = new WeakReference<LikeRefreshListener>(refreshintf);
        likeFlag = likeBoolean;
        numLikes = likeIntf.getNumLikes();
        haveLiked = likeIntf.getHaveLiked();
        tribeId = likeIntf.getTribeId();
        // Capturing the counts before the task starts matters, because the task overwrites
        // numLikes and haveLiked from the server's reply.
        final Integer originalNumLikes = numLikes;
        Integer likeCount;
        // A null count from likeIntf makes this unboxing throw before anything is shown or sent.
        if (C57Boolean.TRUE == likeFlag) {
            likeCount = numLikes + 1;
        } else {
            likeCount = numLikes - 1;
        }
        refreshintf.updateLikeDetails(tribeId, likeCount, likeBoolean);
        refreshintf.refresh();
        // Uses the thread pool so this call does not wait behind other AsyncTasks on the serial
        // executor.
        new LikeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
