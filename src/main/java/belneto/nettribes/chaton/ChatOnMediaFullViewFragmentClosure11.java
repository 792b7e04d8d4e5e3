package belneto.nettribes.chaton;

/**
 * Page-change listener for the pager. Only page selection is handled.
 */
class ChatOnMediaFullViewFragmentClosure11 implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure11(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages selected before the initial image load finishes are ignored. The flag is set only
        // after that load.
        if (outerFragment.photoSelected) {
            // Reset the pointer to the centre of the new page
            outerFragment.pointerState.setNewPointer(true);
            outerFragment.pointerState.setValidPointer(true);
            // 0.5 is the middle of the page in relative coordinates, 0 to 1.
            outerFragment.pointerState.setX(0.5F);
            outerFragment.pointerState.setY(0.5F);
            outerFragment.pointerState.setTransformationId(outerFragment.newPointerId());
            outerFragment.disablePointer();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
