package belneto.nettribes.gallery;

import android.support.v4.app.FragmentManager;

/**
 * The gallery with its pictures page only.
 */
public class GalleryPagerAdapterNoStory extends GalleryPagerAdapter {

    public GalleryPagerAdapterNoStory(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Only position 0, the pictures page, is shown; the pager never reaches the stories page.
        return 1;
    }
}
