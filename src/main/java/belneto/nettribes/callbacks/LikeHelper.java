/*
 * Holds the state of one post's like and boost actions and drives optimistic updates. Each entry
 * method copies the post's current state into fields and shows a predicted result on the LikeView
 * at once. It then starts LikeTask or BoostTask, which write the server's answer into the same
 * fields and show it again. All fields are package-private so that those tasks can share them.
 */
package belneto.nettribes.callbacks;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.cache.TribePostInfo;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.lang.ref.WeakReference;

public class LikeHelper {

    /**
     * A weak reference, so a running task does not keep the view alive. The tasks skip their
     * refresh once the view is gone.
     */
    WeakReference<LikeView> viewRef;
    C57Boolean liked;
    Integer numLikes;
    C57Boolean haveLiked;
    String tribeId;
    C57Boolean hasBoosted;
    Integer boostCount;
    Integer numComments;
    String boostedByUserId;
    String boostedByUsername;

    public void applyLikeResult(TribePostInfo tribeActionIntf, LikeView tribeActionViewRefreshIntf, C57Boolean liked) {

        this.viewRef = new WeakReference<LikeView>(tribeActionViewRefreshIntf);
        this.liked = liked;
        numLikes = tribeActionIntf.getNumLikes();
        haveLiked = tribeActionIntf.getHaveLiked();
        tribeId = tribeActionIntf.getTribeId();
        hasBoosted = tribeActionIntf.isHasBoosted();
        boostCount = tribeActionIntf.getBoostCount();
        numComments = tribeActionIntf.getNumComments();
        boostedByUserId = tribeActionIntf.getBoostedByUserId();
        boostedByUsername = tribeActionIntf.getBoostedByUsername();

        // The predicted count lives only in this local, so the numLikes field keeps the server's
        // value. If LikeTask fails, that value is shown again. Example: with 7 likes, TRUE shows 8
        // and any other value shows 6. A null numLikes throws NullPointerException on unboxing.
        Integer likeResultCount = numLikes;
        if (C57Boolean.TRUE == this.liked) {
            //assumption we can like it
            likeResultCount += 1;
        } else {
            likeResultCount -= 1;
        }

        // The requested state, not haveLiked, is passed as the liked flag so that the view
        // reflects the user's action right away.
        tribeActionViewRefreshIntf.updateLikeCounts(tribeId, likeResultCount, liked, hasBoosted, boostCount, numComments, boostedByUserId, boostedByUsername);
        tribeActionViewRefreshIntf.refreshView();

        LikeTask likeTask = new LikeTask(this);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // waiting on the default serial executor.
        likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void beginLike(TribePostInfo tribeActionIntf, LikeView tribeActionViewRefreshIntf) {

        Log2.logAtLevel("C57_LikeUtils", "entered like with tribeActionIntf = " + tribeActionIntf, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        this.viewRef = new WeakReference<LikeView>(tribeActionViewRefreshIntf);
        this.liked = tribeActionIntf.getHaveLiked();

        this.numLikes = tribeActionIntf.getNumLikes();
        this.haveLiked = tribeActionIntf.getHaveLiked();
        this.tribeId = tribeActionIntf.getTribeId();
        this.hasBoosted = tribeActionIntf.isHasBoosted();
        this.boostCount = tribeActionIntf.getBoostCount();
        this.numComments = tribeActionIntf.getNumComments();
        this.boostedByUserId = tribeActionIntf.getBoostedByUserId();
        this.boostedByUsername = tribeActionIntf.getBoostedByUsername();

        // The boost count is predicted by one and the boosted flag is forced to TRUE only for
        // display. The fields keep the original values for BoostTask to replace or to restore.
        Integer boostCountResult = this.boostCount + 1;

        final C57Boolean boosted = C57Boolean.TRUE;

        tribeActionViewRefreshIntf.updateLikeCounts(this.tribeId, this.numLikes, this.liked, boosted, boostCountResult, this.numComments, this.boostedByUserId, this.boostedByUsername);
        tribeActionViewRefreshIntf.refreshView();

        BoostTask boostTask = new BoostTask(this);
        boostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
