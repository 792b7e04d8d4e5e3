/*
 * Holds references to the views of one cover-image item so they can be looked up once and reused.
 * The constructor sets only the owning activity and clears the selection flag, so every view field
 * starts null until assigned.
 */
package belneto.tribeway;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.photoview.PhotoView;

class CoverImageViewHolder {
    public PhotoView photoView;
    public View divider;
    public ViewGroup container;
    public TextView countText;
    public TextView titleText;
    public TextView statusText;
    public TextView dateText;
    public TextView descriptionText;
    public RoundedImageView roundAvatar;
    public ImageView thumbnailImage;
    public ImageView iconImage;
    public ProgressBar progressBar;
    public ImageView avatarImage;
    public TextView timeText;
    public TextView nameText;
    public View containerView;
    /**
     * Selection flag, set to false by the constructor.
     */
    public boolean selected;
    public ImageView moreButton;
    public RelativeLayout headerLayout;
    public ImageView badgeImage;
    public ImageView playImage;
    /**
     * Feedback layouts for the like and share actions, separate from the seven positional feedback
     * layouts further down.
     */
    public VisualFeedbackLayout likeFeedbackLayout;
    public VisualFeedbackLayout shareFeedbackLayout;
    public ImageView shareImage;
    public View selectionBar;
    public LinearLayout footerLayout;
    public RelativeLayout overlayLayout;
    public RelativeLayout commentBar;
    public ImageView emojiButton;
    public View separator;
    public EmojiconEditText commentInput;
    public EmojiconTextView emojiBodyText;
    public TextView locationText;
    public TextView captionText;
    public EmoticonsLayout emoticonsPanel;
    
    /**
     * Owning activity, fixed at construction and never reassigned.
     */
    final TribeCoverImageActivity activity;
    
    /**
     * Seven more feedback layouts, one for each position: top, bottom, top right, center, left,
     * bottom left and right; like the other view fields they are null until assigned.
     */
    public VisualFeedbackLayout topFeedbackLayout;
    public VisualFeedbackLayout bottomFeedbackLayout;
    public VisualFeedbackLayout topRightFeedbackLayout;
    public VisualFeedbackLayout centerFeedbackLayout;
    public VisualFeedbackLayout leftFeedbackLayout;
    public VisualFeedbackLayout bottomLeftFeedbackLayout;
    public VisualFeedbackLayout rightFeedbackLayout;
    /**
     * Plain int, so it reads 0 until something sets it.
     */
    public int index;
	
    
    CoverImageViewHolder(TribeCoverImageActivity activity){
        this.activity = activity;
        this.selected = false;
    }
}
