/*
 * Caches one comment row's views and is stored as the row's tag by CommentAdapter.getView, so a
 * recycled row skips findViewById. info holds the comment bound to the row most recently.
 */
package belneto.nettribes.tribedetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jalvivan.nettribes.api.model.TribeCommentInfo;

import belneto.nettribes.UI.utils.RoundedImageView;

class CommentViewHolder
{
    RoundedImageView picture;
    TextView nameView;
    TextView commentView;
    TextView timeView;
    View rowView;
    TextView likesCountView;
    ImageView likeIcon; // Like feature
    TextView likeText; // Like feature
    View likesDivider;
    ImageView deleteIcon; // Delete-Comment-Feature
    TribeCommentInfo info;
    final CommentAdapter adapter;

    CommentViewHolder(CommentAdapter adapter)
    {
        this.adapter = adapter;
    }
}
