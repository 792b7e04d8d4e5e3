/*
 * Handles a tap on the post option. With at least one image selected it hands off to
 * createPlaylistFromSelection. Otherwise it shows a toast and swipes the pager to tab 0, where
 * images are picked.
 */
package belneto.nettribes.gallery;

import android.view.View;

import belneto.nettribes.constants.MessageType2;

// for Post
class StartInteractionActivity$1 implements View.OnClickListener
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$1(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final int selectedCount = this.activity.setCameraColumns.getSelectedCount();
        if (selectedCount != 0) {
            this.activity.createPlaylistFromSelection();
        }
        else {
            this.activity.app.showUiText("Please select images for your post", MessageType2.TOAST, 2000, true, false);
            this.activity.galleryPager.setCurrentItem(0, true);
        }
    }
}
