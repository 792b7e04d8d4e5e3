package belneto.nettribes.UI.utils;

/**
 * A host handed to SlidingTabLayout.setViewPagerContacts that hears each selected page.
 */
public interface SlidingTabListener {

    /**
     * Called with the index of the page that became selected.
     */
    void onPageSelected(int position);
}
