package belneto.nettribes.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a gallery screen. Page 0 is always the picture folders (FoldersFragment, with a camera
 * tile when the camera is shown), page 1 the saved stories; subclasses decide how many pages
 * there are. Each fragment is made once and kept, so a page always returns the same instance.
 */
public abstract class BaseGalleryPagerAdapter extends FragmentPagerAdapter {

    private FoldersFragment foldersFragment;
    private StoryFragment storyFragment;
    private boolean showCamera = false;

    public BaseGalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the folders page is first made; the flag goes to the fragment as an
     * argument.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** Makes the fragments now, so the screen can hold them before the pager asks. */
    public void prepare() {
        getFoldersFragment();
        getStoryFragment();
    }

    public FoldersFragment getFoldersFragment() {
        if (foldersFragment == null) {
            foldersFragment = new FoldersFragment();
            Bundle args = new Bundle();
            args.putBoolean("cameraIntegrated", showCamera);
            foldersFragment.setArguments(args);
        }
        return foldersFragment;
    }

    public StoryFragment getStoryFragment() {
        if (storyFragment == null) {
            storyFragment = new StoryFragment();
            Bundle args = new Bundle();
            args.putBoolean("disableStoryDetails", false);
            storyFragment.setArguments(args);
        }
        return storyFragment;
    }

    public Fragment getFragmentAt(int position) {
        return getItem(position);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return getFoldersFragment();
            case 1:
                return getStoryFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "IMAGES";
            case 1:
                return "STORIES";
            default:
                return "";
        }
    }
}
