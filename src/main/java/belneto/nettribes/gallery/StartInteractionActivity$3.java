/*
 * Handles cancel in story mode. An open folder or an existing selection is cleared through
 * cancelSelection. With nothing selected it leaves story mode, sending the pager back to the
 * stories tab and restoring the post and tribe buttons.
 */
package belneto.nettribes.gallery;

import android.view.View;

// for cancel button in story flow
class StartInteractionActivity$3 implements View.OnClickListener
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$3(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.galleryFragment.isFolderOpen()) {
            activity.cancelSelection();
        }
        else if (!activity.setCameraColumns.hasSelection()) {
            activity.galleryPager.setCurrentItem(1, true);
            activity.storyMode = false;
            activity.updateButtonVisibility();
        }
        else {
            activity.cancelSelection();
        }
    }
}
