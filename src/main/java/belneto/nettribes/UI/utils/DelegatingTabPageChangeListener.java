/*
 * Extends the tab page-change handling so that, once the base class has updated the strip on a
 * page selection, the layout's tabSelectedListener receives the new position.
 */
package belneto.nettribes.UI.utils;

class DelegatingTabPageChangeListener extends TabPageChangeListener {
    final SlidingTabLayout slidingTabs;

    DelegatingTabPageChangeListener(SlidingTabLayout slidingTabLayout) {
        super(slidingTabLayout);
        slidingTabs = slidingTabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        slidingTabs.tabSelectedListener.onTabSelected(position);
    }
}
