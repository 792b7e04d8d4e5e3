package belneto.nettribes.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pages of a gallery screen: SectionsPagerAdapter's pages (page 0 the picture folders, with a
 * camera tile when the camera is shown, page 1 the saved stories); subclasses decide how many
 * pages there are. Each fragment is made once and kept, so a page always returns the same
 * instance.
 */
public abstract class BaseGalleryPagerAdapter extends SectionsPagerAdapter {

    public BaseGalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the folders page is first made; the flag goes to the fragment as an
     * argument.
     */
    public void setShowCamera(boolean showCamera) {
        // Passing false never turns camera integration off once it is on.
        if (showCamera) {
            enableCameraIntegration();
        }
    }

    /** Makes the fragments now, so the screen can hold them before the pager asks. */
    public void prepare() {
        getFoldersFragment();
        getStoryFragment();
    }

    public Fragment getFragmentAt(int position) {
        // Returns the same instance the pager gets, since each page's fragment is made once.
        return getItem(position);
    }
}
