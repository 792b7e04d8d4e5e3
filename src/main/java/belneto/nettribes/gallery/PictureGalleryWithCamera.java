package belneto.nettribes.gallery;

/**
 * A picture gallery whose pictures page starts with the camera: pictures taken there come back
 * selected and end the selection at once (onConfirm).
 */
public class PictureGalleryWithCamera extends PictureGallery {

    @Override
    protected void initFragments() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        // The camera is always shown, whatever configFlags holds.
        pagerAdapter.setShowCamera(true);
        ((GalleryPagerAdapter) pagerAdapter).prepare();
        galleryFragment = ((GalleryPagerAdapter) pagerAdapter).getSelectionFragment();
        hideActionBarOnCamera = ((GalleryPagerAdapter) pagerAdapter).getHeaderFragment();
    }
}
