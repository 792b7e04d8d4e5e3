package belneto.nettribes.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Tab Views Adapter for ImageTribe screen and Contact Tribe sceen.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    
	/**
	 * Both fragments are created on first request and cached, so every call returns the same
	 * instance for a position.
	 */
	private FoldersFragment foldersFragment;
    private StoryFragment storyFragment;
    /**
     * Read only when StoryFragment is first created; changing it afterwards does not affect an
     * existing fragment.
     */
    private boolean disableStoryDetails = false;
    private boolean cameraIntegrated = false;

    /**
     * Creates the adapter with the given fragment manager
     *
     * @param fm FragmentManager instance
     */
    public SectionsPagerAdapter(FragmentManager fm) {
    	
        super(fm);
    }
    
    /**
     * This API disables story details from the gallery section tab
     * @param disableStoryDetails Disables the image details from story tab
     */
    public void setDisableStoryDetails(boolean disableStoryDetails) {
    	this.disableStoryDetails = disableStoryDetails;
    }
    
    /**
     * This API enables the camera integration in the folders tab
     */
    public void enableCameraIntegration() {
    	// Has an effect only if called before getFoldersFragment first creates the fragment.
    	this.cameraIntegrated = true;
    }

    /**
     * This API creates the tab views for images and tribe images
     *
     * @param position View position
     * @return Fragment instance for different views
     */
    @Override
    public Fragment getItem(int position) {
    	
    	// Positions other than 0 and 1 return null.
    	Fragment fragment = null;
        switch (position) {
        case 0:
            fragment = getFoldersFragment();
            break;
        case 1:
            fragment = getStoryFragment();
            break;
        }
        return fragment;
    }

    /**
     * This API gives the number of tabs to be displayed
     *
     * @return the number of tabs
     */
    @Override
    public int getCount() {
        return 2;
    }

    /**
     * This API returns the name of the tabs
     *
     * @param position {@link int} View position
     * @return name of the tab
     */
    @Override
    public CharSequence getPageTitle(int position) {
    	
        String text = "";
        if (position == 0) {
            text = "IMAGES";
        } else if (position == 1) {
            text = "STORIES";
        } else {
            // Fallback title; for example, position 2 gives "Section 3".
            text = "Section " + (position+1);
        }
        
        return text;
    }

    /**
     * This API creates the FoldersFragment instance
     * 
     * @return instance of FoldersFragment
     */
    public FoldersFragment getFoldersFragment() {
    	
        if (foldersFragment == null) {
        	
            foldersFragment = new FoldersFragment();
            Bundle args = new Bundle();
            // Passed as a fragment argument so the flag is still present when the fragment is
            // recreated.
            args.putBoolean("cameraIntegrated", cameraIntegrated);
            foldersFragment.setArguments(args);
        }
        return foldersFragment;
    }

    /**
     * This API creates the StoryFragment instance
     * 
     * @return instance of StoryFragment
     */
    public StoryFragment getStoryFragment() {
    	
        if (storyFragment == null) {
        	
            storyFragment = new StoryFragment();
            Bundle args = new Bundle();
            args.putBoolean("disableStoryDetails", disableStoryDetails);
            storyFragment.setArguments(args);
        }
        return storyFragment;
    }
}
