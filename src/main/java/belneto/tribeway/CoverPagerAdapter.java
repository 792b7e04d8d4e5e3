/*
 * Supplies the pages of a view pager that shows a tribe's images, with an optional cover page at
 * position 0. instantiateItem inflates one layout per page and fills a CoverImageViewHolder with
 * its views and the activity's shared listeners. It records the holder and photo view in the
 * activity's maps and attaches the views to the matching CoverPage. It then either decodes loaded
 * bytes, shows a "not accessible" message, or shows a progress bar. setPrimaryItem tracks the page
 * in front and destroyItem undoes the bookkeeping. Page data comes from activity.pageItems, which
 * needs an entry for every position below the count.
 */
package belneto.tribeway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.UI.utils.VisualFeedbackLayout;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.CustomViewPager;
import belneto.nettribes.photoview.OnPhotoTapListener;
import belneto.nettribes.photoview.PhotoView;
import belneto.nettribes.utils.Utils;

/**
 * Pager adapter class to provide views and handle touch on individual pages
 *
 */
class CoverPagerAdapter extends PagerAdapter {
    /**
     * Set once in the constructor and never changed here, so the pager always sees the count
     * passed in.
     */
    private int pageCount = 0;
    final TribeCoverImageActivity activity;

    public CoverPagerAdapter(TribeCoverImageActivity activity, int count) {
        this.activity = activity;
        pageCount = count;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated root layout itself as the page key, so key and view
        // are matched by identity.
        return view == ((View) obj);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        CoverPage page = activity.pageItems.get(position);
        CoverImageViewHolder holder = (CoverImageViewHolder) ((View) object).getTag();
        // Runs each time the pager settles on a page. The position is stored before
        // refreshPageViews so that code reading currentPosition already sees the new page.
        activity.currentPosition = position;
        activity.refreshPageViews(false);
        // Repeats the unavailable handling from instantiateItem. changeShareImageVisibility acts
        // through the activity rather than this page's holder, so it has to be applied again
        // whenever this page comes to the front.
        if(true == page.isUnavailable()) {
            holder.photoView.setVisibility(View.GONE);
            activity.changeShareImageVisibility(View.GONE);
            holder.captionText.setText("This Image is not accessible");
            holder.captionText.setVisibility(View.VISIBLE);
            holder.shareFeedbackLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the view is added to the pager at the end of this method.
        View layout = inflater.inflate(R.layout.tribe_info_cover_pic, null, false);
        final CoverImageViewHolder holder = new CoverImageViewHolder(activity);
        final boolean  isCover;
        // Only position 0 can be the cover, and only when the activity has a cover page; with
        // hasCoverPage false, every position is an image page.
        if (activity.hasCoverPage && position == 0) {
            isCover = true;
        } else {
            isCover = false;
        }
        Resources r = activity.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        holder.index = position;
        holder.emojiBodyText = (EmojiconTextView) layout.findViewById(R.id.image_caption);
        holder.emojiBodyText.setTag(holder);
        holder.emojiBodyText.setTextSize(17);

        // Converts 20 sp to pixels for the emoji size; with a scaled density of 2.0 this gives 40
        // px.
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                20.0f, metrics);
        holder.emojiBodyText.setEmojiconSize(size);
        holder.containerView = (View) layout.findViewById(R.id.captions_layout);
        holder.containerView.setTag(holder);
        holder.container = (ViewGroup) layout.findViewById(R.id.caption_max_height);
        holder.timeText = (TextView) layout.findViewById(R.id.cursor_position);
        holder.captionText = (TextView) layout.findViewById(R.id.image_accessible_info);


                // Shows the position over the last index: with 5 pages, position 3 reads "3/4".
                // The cover page hides this text further down.
                Integer pos = new Integer(position);
                Integer total = new Integer(getCount()-1);
                holder.timeText.setText(pos.toString() +"/"+total.toString());
                holder.timeText.setVisibility(View.VISIBLE);

        holder.divider = (View) layout.findViewById(R.id.edit_button);
        holder.divider.setTag(holder);
        // The holder is set as the tag on several views so that the shared activity listeners can
        // tell which page a click or edit belongs to.
        holder.divider.setOnClickListener(activity.exifToggleListener);
        holder.emoticonsPanel = (EmoticonsLayout) layout.findViewById(R.id.messages_main_layout);
        holder.emoticonsPanel.setTag(holder);
        holder.emoticonsPanel.setBackgroundColor(Color.WHITE);
        holder.commentInput = (EmojiconEditText) layout.findViewById(R.id.replymessage_edittext);
        holder.commentInput.setTag(holder);
        holder.separator = (View) layout.findViewById(R.id.reply_button);
        holder.separator.setOnClickListener(activity.emojiToggleListener);
        holder.separator.setTag(holder);
        holder.emojiButton = (ImageView) layout.findViewById(R.id.smiley_icon);
        holder.emojiButton.setTag(holder);
        holder.emojiButton.setOnClickListener(activity.commentsClickListener);
        size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                20.0f, metrics);
        holder.commentInput.setEmojiconSize(size);
        holder.commentInput.setTextSize(15);
        // The activity is notified of configuration changes reported by the emoticons panel.
        holder.emoticonsPanel.setConfigurationChangeListener(activity);

        // These watcher and listener objects are shared by all pages and find their page through
        // the holder tag on the input.
        holder.commentInput.addTextChangedListener(activity.captionWatcher);
        holder.commentInput.setOnEditorActionListener(activity.captionEditorListener);
        holder.commentInput.setOnTouchListener(activity.touchListener);
        holder.emojiButton.setOnClickListener(activity.commentsClickListener);

        // The page for this position must already exist in pageItems before the pager asks for it.
        CoverPage page = activity.pageItems.get(position);

        holder.progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        PhotoView photoView = (PhotoView) layout.findViewById(R.id.photo_view);
        holder.shareFeedbackLayout = (VisualFeedbackLayout)layout.findViewById(R.id.fullViewWindow);
        holder.badgeImage = (ImageView)layout.findViewById(R.id.realImage);
        holder.shareFeedbackLayout.setOnViewClickedListener(activity.emojiFeedbackListener);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Taps on the cover page are ignored. On image pages a tap toggles the EXIF info
                // button, but only once EXIF data is loaded for the page in front
                // (currentPosition, not this page's position), and then toggles the overlay
                // controls.
                if(!isCover)
                {
                    if(activity.exifInfos.get(activity.currentPosition).isLoaded())
                    {
                        if(activity.isLayoutReady) {
                            // isLayoutReady tracks whether the EXIF button is currently shown, so
                            // each tap flips both together.
                            activity.isLayoutReady = false;
                            activity.exifInfoButton.setVisibility(View.GONE);
                        }
                        else {
                            activity.isLayoutReady = true;
                            activity.exifInfoButton.setVisibility(View.VISIBLE);
                        }
                    }

                    if(activity.isControlsVisible) {
                        activity.hideOverlay();
                    }
                    else {
                        activity.showOverlay();
                    }
                }
            }
        });
        // The cover fills the page by cropping, while image pages keep a matrix for zooming and
        // are fitted inside the view.
        if (isCover) {
            photoView.setSuperScaleType(ScaleType.CENTER_CROP);
        } else {
            photoView.setSuperScaleType(ScaleType.MATRIX);
            photoView.setScaleType(ScaleType.FIT_CENTER);
        }
        // The photo view carries three tags: the holder under the tagstring key, the zoom state
        // under the isZoom key, and the position as its plain tag.
        photoView.setTag(R.string.tagstring, holder);
        photoView.setTag(new Integer(position));
        holder.photoView = photoView;

        // Each page gets its own ImageViewState bound to its position.
        ImageViewState imageViewState = new ImageViewState(activity, false);
        imageViewState.setPosition(position);
        holder.photoView.setTag(R.string.isZoom, imageViewState);

        // The activity reaches a page's views through these maps; destroyItem removes both
        // entries.
        activity.pageViews.put(position, photoView);
        layout.setTag(holder);
        activity.pageHolders.put(position, holder);
        // CoverPage keeps weak references, so a load task that finishes after this page is
        // destroyed gets null and skips the update.
        page.setPhotoView(holder.photoView);
        page.setProgressView(holder.progressBar);
        page.setCaptionView(holder.emojiBodyText);

        // Three cases. Loaded and accessible bytes are decoded in the background. A page marked
        // unavailable gets a message instead of a photo. Otherwise the image is not loaded yet, so
        // the photo stays empty with a spinner until a load task fills it.
        if (page.getImageData() != null && !page.isUnavailable()) {
            if (page.getCaption() != null) {
                holder.emojiBodyText.setText(page.getCaption());
                holder.container.setVisibility(View.VISIBLE);
            }
            // THREAD_POOL_EXECUTOR lets several pages decode in parallel instead of queueing on
            // AsyncTask's serial default executor.
            new BitmapLoadTask(activity, activity.pageItems.get(pos)).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            holder.photoView.bringToFront();
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.setAlpha(0);
            // The share control is changed only while the overlay controls are visible, and it is
            // never shown on the cover.
            if (activity.isControlsVisible) {
                if (!isCover) {
                    activity.changeShareImageVisibility(View.VISIBLE);
                } else {
                    activity.changeShareImageVisibility(View.GONE);
                }
            }
        } else if (true == page.isUnavailable()) {
            holder.photoView.setVisibility(View.GONE);
            activity.changeShareImageVisibility(View.GONE);
            holder.captionText.setText("This Image is not accessible");
            holder.captionText.setVisibility(View.VISIBLE);
            holder.shareFeedbackLayout.setVisibility(View.GONE);
        } else {
            holder.photoView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the share control's place in the layout while the
            // image loads.
            activity.changeShareImageVisibility(View.INVISIBLE);
        }
        // While input is enabled, the caption area and, for the user's own tribe, the edit button
        // are shown, unless this page's caption is being edited (selected).
        if(activity.isInputEnabled){
            CoverImageViewHolder h = activity.pageHolders.get(position);
            if(h != null && !h.selected){
                if(activity.isControlsVisible) {
                    h.container.setVisibility(View.VISIBLE);
                }
                if(activity.isOwnTribe) {
                    h.divider.setVisibility(View.VISIBLE);
                }
                else{
                    h.divider.setVisibility(View.GONE);
                }
            }
        }
        holder.commentBar = (RelativeLayout) layout.findViewById(R.id.cover_image_presentation);
        holder.overlayLayout = (RelativeLayout) layout.findViewById(R.id.cover_image_top_presentation);
        holder.footerLayout = (LinearLayout) layout.findViewById(R.id.admin_actions);
        // Only the cover page gets the header overlay with host, title, description, counts and
        // action buttons; image pages hide all three bars.
        if (isCover) {
            holder.overlayLayout.setVisibility(View.VISIBLE);
            holder.nameText = (TextView) layout.findViewById(R.id.host_name);
            holder.dateText = (TextView) layout.findViewById(R.id.tribe_title);
            holder.countText = (TextView) layout.findViewById(R.id.description);
            holder.selectionBar = (View) layout.findViewById(R.id.seperator);
            holder.descriptionText = (TextView) layout.findViewById(R.id.likes_comments_count);
            holder.locationText = (TextView) layout.findViewById(R.id.boosts_count);
            holder.moreButton = (ImageView) layout.findViewById(R.id.like_icon);
            holder.thumbnailImage = (ImageView) layout.findViewById(R.id.boost_icon);
            holder.statusText = (TextView) layout.findViewById(R.id.num_images);
            holder.topFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.boost_icon_overlay);
            holder.centerFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.forward_icon_overlay);
            holder.bottomFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.start_chat_icon_overlay);
            holder.headerLayout = (RelativeLayout) layout.findViewById(R.id.Follow_Layout_chaton_bp);
            holder.headerLayout.setOnClickListener(activity.menuClickListener);
            holder.headerLayout.setVisibility(View.GONE);
            holder.titleText = (TextView) layout.findViewById(R.id.common_follow_layout_chaton_bp);
            holder.avatarImage = (ImageView) layout.findViewById(R.id.loading_animation_follow_chaton_bp);
            holder.headerLayout.setTag(holder);
            holder.bottomLeftFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.add_pictures_overlay);
            holder.bottomLeftFeedbackLayout.setTag(activity.tribeInfo);
            holder.leftFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.like_icon_overlay);
            holder.rightFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.comment_icon_overlay);
            holder.topRightFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.more_information_overlay);
            // These lines read activity.tribeInfo and its host profile, so both must be set before
            // the cover page is built.
            holder.nameText.setText(activity.tribeInfo.getHostProfile().getDisplayName());
            holder.dateText.setText(activity.tribeInfo.getTribeTitle());
            holder.iconImage = (ImageView) layout.findViewById(R.id.featured_icon);

            holder.roundAvatar = (RoundedImageView) layout.findViewById(R.id.host_image);
            holder.roundAvatar.setOnClickListener(activity.moreInfoListener);
            holder.likeFeedbackLayout = (VisualFeedbackLayout) layout.findViewById(
                    R.id.more_actions_overlay);
            holder.likeFeedbackLayout.setTag(activity.tribeInfo);
            if (activity.tribeInfo.getTribeDescription() != null ) {
                holder.countText.setText(activity.tribeInfo.getTribeDescription());
                holder.countText.setOnClickListener(activity.backClickListener);
                holder.countText.setTag(activity.tribeInfo);
                Log2.logError("C57_TribeCoverImageActivity",
                        " Description"+ activity.tribeInfo.getTribeDescription() );
                // A description of a single space counts as empty and is hidden, as is a null
                // description.
                if(activity.tribeInfo.getTribeDescription().equals(" ")) {
                    holder.countText.setVisibility(View.GONE);
                }
                else {
                    holder.countText.setVisibility(View.VISIBLE);
                }
            }
            else {
                holder.countText.setVisibility(View.GONE);
            }
            // With no full cover URI the text reads "No pictures". Otherwise a count of 1 reads "1
            // picture" and a count of 3 reads "3 pictures".
            if (activity.tribeInfo.getFullCoverUri() == null)
                holder.statusText.setText("No pictures");
            else {
                if (activity.tribeInfo.getTrailPicCount().intValue() == 1)
                    holder.statusText.setText("1 picture");
                else
                    holder.statusText.setText(
                            activity.tribeInfo.getTrailPicCount().toString() + " pictures");
            }
            // The activity helpers set each counter, icon and button from the current tribe info.
            activity.updateLikesCommentsText(holder.descriptionText);
            activity.updateBoostCountText(holder.locationText);
            activity.updateLikeIcon(holder.moreButton);
            activity.updateBoostButton(holder.thumbnailImage, holder.topFeedbackLayout);
            activity.updateShareVisibility(holder.centerFeedbackLayout);
            activity.updateEditVisibility(holder.bottomFeedbackLayout);
            activity.updateFollowButton(holder);
            holder.centerFeedbackLayout.setOnViewClickedListener(
                    activity.shareFeedbackListener);
            holder.bottomFeedbackLayout.setOnViewClickedListener(
                    activity.featuredListener);
            activity.hideFeedbackLayout(holder.bottomLeftFeedbackLayout);
            activity.updateDeleteVisibility(holder.likeFeedbackLayout);
            activity.updateFeaturedIcon(holder.iconImage);

            // The feedback layouts carry tribeInfo as their tag so their click listeners can act
            // on that tribe.
            holder.topFeedbackLayout.setTag(activity.tribeInfo);
            holder.centerFeedbackLayout.setTag(activity.tribeInfo);
            holder.bottomFeedbackLayout.setTag(activity.tribeInfo);
            holder.leftFeedbackLayout.setTag(activity.tribeInfo);
            holder.leftFeedbackLayout.setOnViewClickedListener(new TribeCoverImageActivityClosure37(activity));
            holder.rightFeedbackLayout.setOnViewClickedListener(new TribeCoverImageActivityClosure33(activity));
            // more_information_overlay opens the story's details (title, description, visibility)
            holder.topRightFeedbackLayout.setOnViewClickedListener(
                    new TribeCoverImageActivityClosure34(activity));
            // Loads the host's avatar into the round image, then gives it a gray border of width
            // 1.5.
            activity.app.getDefaultPicture().display(activity.hostUserId, holder.roundAvatar);
            holder.roundAvatar.setBorderWidth(1.5f);
            holder.roundAvatar.setBorderColor(
                    ColorStateList.valueOf(activity.getResources().getColor(
                            R.color.gray)));
            // The comment bar fades in over 1000 ms.
            activity.fadeInView(holder.commentBar, 1000);
            activity.animateCaptionViews(holder);
            holder.emoticonsPanel.setVisibility(View.GONE);
            // The cover shows no image caption, input panel or page counter.
            holder.container.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            // The admin footer and its two extra buttons appear only for admin users.
            if (Utils.isAdminUser(activity.app)) {
                holder.footerLayout.setVisibility(View.VISIBLE);
                holder.playImage = (ImageView) layout.findViewById(R.id.admin_boost_icon);
                holder.shareImage = (ImageView) layout.findViewById(R.id.admin_feature_icon);
                holder.playImage.setOnClickListener(activity.closeClickListener);
                holder.shareImage.setOnClickListener(activity.infoClickListener);
            } else {
                holder.footerLayout.setVisibility(View.GONE);
            }
        } else {
            holder.commentBar.setVisibility(View.GONE);
            holder.overlayLayout.setVisibility(View.GONE);
            holder.footerLayout.setVisibility(View.GONE);
        }
        CoverPage page3 = activity.pageItems.get(position);
        // Unavailable pages also hide the caption, counter, edit and input controls, beyond what
        // the earlier branch hid.
        if (page3.isUnavailable()) {
            holder.emojiBodyText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.commentInput.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);
            activity.changeShareImageVisibility(View.GONE);
            holder.captionText.setText("This Image is not accessible");
            holder.captionText.setVisibility(View.VISIBLE);
            holder.shareFeedbackLayout.setVisibility(View.GONE);
            Log2.logError("C57_TribeCoverImageActivity"," Image not Found");
        }


        layout.setTag(holder);
        photoView.setTag(new Integer(position));
        ((CustomViewPager) collection).addView(layout);
        // Returning the layout makes it the key that the pager later passes to isViewFromObject,
        // setPrimaryItem and destroyItem.
        return layout;


    }


    /**
     * Releases all resources held by each bitmap
     *
     * @param container The view pager holding the page.
     * @param position The position of the page to destroy.
     * @param object The object to be destroyed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Swapping in the placeholder drops the photo view's reference to the decoded bitmap so
        // that its memory can be reclaimed.
        CoverImageViewHolder h = activity.pageHolders.get(position);
        if (h != null) {
            PhotoView photoView = activity.pageItems.get(position).getPhotoView();
            if(photoView!=null){
                photoView.setImageBitmap(activity.placeholderBitmap);
            }
        }
        // Removes the entries made in instantiateItem so the activity no longer reaches views of a
        // destroyed page.
        activity.pageViews.remove(Integer.valueOf(position));
        activity.pageHolders.remove(Integer.valueOf(position));
        ((CustomViewPager)container).removeView((View) object);
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

}
