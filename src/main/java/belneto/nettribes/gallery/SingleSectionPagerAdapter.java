package belneto.nettribes.gallery;

import android.support.v4.app.ag;

/**
 * Uses the same fragments as SectionsPagerAdapter, but b returns 1 instead of 2.
 */
public class SingleSectionPagerAdapter extends SectionsPagerAdapter {
    
    /**
     * Creates the adapter with the given fragment manager
     * 
     * @param fm FragmentManager instance
     */
    public SingleSectionPagerAdapter(ag fm) {        
        super(fm);
    }

    @Override
    public int b() {

        return 1;
    }
}
