/*
 * Callback through which LikeUpdater and LikeTask push like counts to a view and ask it to
 * refresh.
 */
package belneto.nettribes.like;

import jalvivan.c57server.api.model.C57Boolean;

public abstract interface LikeRefreshListener {

    void refresh();
    void updateLikeDetails(String imageId, Integer numLikes, C57Boolean haveLiked);
}
