package belneto.nettribes.UI.utils;

import android.view.ViewGroup;

/**
 * Layout params of a HorizontalListView child: its adapter view type and the position it was last
 * scrapped from, which the ViewRecycler reads.
 */
class ListItemLayoutParams extends ViewGroup.LayoutParams {

    /**
     * Adapter view type of this child; the ViewRecycler reads it along with scrappedFromPosition.
     */
    int viewType;

    int scrappedFromPosition;

    ListItemLayoutParams(int width, int height) {
        super(width, height);
    }

    ListItemLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
