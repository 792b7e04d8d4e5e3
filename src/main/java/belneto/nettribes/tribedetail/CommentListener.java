/*
 * Callbacks DeleteCommentTask uses: remove the comment, then redraw the list.
 */
package belneto.nettribes.tribedetail;

interface CommentListener
{
    public void onDataChanged();

    public void onCommentRemoved(String commentId);
}
