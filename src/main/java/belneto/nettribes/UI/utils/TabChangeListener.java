package belneto.nettribes.UI.utils;

/**
 * A host handed to SlidingTabLayout.setViewPagerContacts that hears each tab change.
 */
public interface TabChangeListener {

    void onTabChanged(int position);
}
