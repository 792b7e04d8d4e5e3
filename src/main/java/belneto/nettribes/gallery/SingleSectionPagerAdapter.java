package belneto.nettribes.gallery;

import android.support.v4.app.FragmentManager;

/**
 * Uses the same fragments as SectionsPagerAdapter, but b returns 1 instead of 2.
 */
public class SingleSectionPagerAdapter extends SectionsPagerAdapter {
    
    /**
     * Creates the adapter with the given fragment manager
     * 
     * @param fm FragmentManager instance
     */
    public SingleSectionPagerAdapter(FragmentManager fm) {        
        super(fm);
    }

    @Override
    public int getCount() {

        return 1;
    }
}
