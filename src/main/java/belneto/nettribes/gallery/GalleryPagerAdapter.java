package belneto.nettribes.gallery;

import android.support.v4.app.FragmentManager;

/**
 * The gallery's two pages: pictures, then stories.
 */
public class GalleryPagerAdapter extends BaseGalleryPagerAdapter {

    /**
     * The pages come in a fixed order: position 0 is the pictures, position 1 the stories.
     */
    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The pager never asks for a position beyond 1.
        return 2;
    }

    /** The page where pictures are picked. */
    public FoldersFragment getSelectionFragment() {
        return getFoldersFragment();
    }

    /** The page after the pictures (the stories). */
    public StoryFragment getHeaderFragment() {
        return getStoryFragment();
    }
}
