/*
 * Callbacks for setting a comment's like count and state, then redrawing.
 */
package belneto.nettribes.tribedetail;

import jalvivan.c57server.api.model.C57Boolean;

interface LikeListener
{
    public void onDataChanged();

    public void onLikeUpdated(String commentId, Integer noOfLikes, C57Boolean hasLiked);
}
