/*
 * Same selection flow as its parent, with GalleryPagerAdapterNoStory as the adapter and the footer
 * hidden. The footer is hidden after super.onCreate so that it exists by then. The cast in
 * initFragments requires GalleryPagerAdapterNoStory to be a GalleryPagerAdapter.
 */
package belneto.nettribes.gallery;

import android.os.Bundle;
import android.view.View;

public class ExtendSelectionListtNoStory extends ExtendSelectionList {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        galleryFooter.setVisibility(View.GONE);
    }

    @Override
    protected void initFragments() {
        pagerAdapter = new GalleryPagerAdapterNoStory(getSupportFragmentManager());
        ((GalleryPagerAdapter) pagerAdapter).setShowCamera(enabledFeatures.contains(Integer.valueOf(2049)));
        galleryFragment = ((GalleryPagerAdapter) pagerAdapter).getSelectionFragment();
        hideActionBarOnCamera = ((GalleryPagerAdapter) pagerAdapter).getHeaderFragment();
    }
}
