package belneto.nettribes.callbacks;

import jalvivan.c57server.api.model.C57Boolean;

/**
 * Callbacks for like and boost state. Both updateLikeCounts and refreshView are called on the
 * main thread.
 */
public interface LikeView {
    public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted, Integer boostCountResult,Integer numComments, String boostedByUserId, String boostedByUsername );
    public void refreshView();
}
