package belneto.nettribes.UI.utils;

class DelegatingTabPageChangeListener extends TabPageChangeListener {
    final SlidingTabLayout slidingTabs;

    DelegatingTabPageChangeListener(SlidingTabLayout slidingTabLayout) {
        super(slidingTabLayout);
        slidingTabs = slidingTabLayout;
    }

    @Override
    public void b(int position) {
        super.b(position);

        // tabSelectedListener must be set; it is called on every selection, after the base
        // handling.
        slidingTabs.tabSelectedListener.onTabSelected(position);
    }
}
