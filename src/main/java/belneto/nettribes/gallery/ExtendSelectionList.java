/*
 * Gallery activity that returns a selection to its caller rather than uploading it. The limit
 * comes from the "maxImageSelection" extra. Submitting over the limit shows a toast and stays
 * open; otherwise the selection is confirmed and the activity finishes with RESULT_OK. Back
 * navigation closes an open folder or preview state first. It returns RESULT_CANCELED only when
 * there is nothing selected.
 */
package belneto.nettribes.gallery;

import android.os.Bundle;

import belneto.nettribes.constants.MessageType2;

public class ExtendSelectionList extends PictureGallery {
    /**
     * Defaults to -1 when the extra is missing, which disables the limit because of the > 0 guard.
     * With 5, selecting 6 images shows the toast.
     */
    int maxImageSelection;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        maxImageSelection = getIntent().getExtras().getInt("maxImageSelection", -1);
    }

    @Override
    protected void submitSelection() {
        if (setCameraColumns.getSelectedCount() > maxImageSelection && maxImageSelection > 0) {
            app.showUiText("Cannot select more than " + maxImageSelection + " images",
                    MessageType2.TOAST, 2000,
                    true, false);
        } else {

            // The result of confirmSelection is ignored here, so RESULT_OK is set even when
            // nothing was confirmed.
            confirmSelection();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initFragments() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        ((GalleryPagerAdapter) pagerAdapter).setShowCamera(enabledFeatures.contains(Integer.valueOf(2049)));
        galleryFragment = ((GalleryPagerAdapter) pagerAdapter).getSelectionFragment();
        hideActionBarOnCamera = ((GalleryPagerAdapter) pagerAdapter).getHeaderFragment();
    }

    @Override
    protected void onBackNavigation() {
        if (galleryFragment.isFolderOpen()) {
            dismissGallery();
        } else if (!setCameraColumns.hasSelection()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            dismissGallery();
        }
    }

    @Override
    public void onBackPressed() {
        // While the preview is visible, back does nothing. With no gallery fragment at all, the
        // activity cancels directly.
        if (galleryFragment != null) {
            if (!galleryFragment.isPreviewVisible()) {
                if (setCameraColumns.hasSelection()) {
                    dismissGallery();
                } else {
                    setResult(RESULT_CANCELED);
                    super.onBackPressed();
                }
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
