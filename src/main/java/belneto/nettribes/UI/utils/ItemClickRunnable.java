/*
 * Runnable that clicks the list item at its stored position. It is skipped if the data has
 * changed, the adapter is null or empty, the position is out of range, or the window attachment
 * differs.
 */
package belneto.nettribes.UI.utils;

import android.view.View;
import android.widget.ListAdapter;

class ItemClickRunnable extends WindowAttachTracker implements Runnable {
	int position;
	final HorizontalListView listView4;

	ItemClickRunnable(HorizontalListView listView) {
		super(listView);
		this.listView4 = listView;
	}

	public void run() {
		if (!listView4.dataChanged) {
			final ListAdapter adapter = listView4.adapter;
			final int position = this.position;

			if (adapter != null && listView4.itemCount > 0
					&& position != HorizontalListView.INVALID_POSITION
					&& position < adapter.getCount() && hasSameWindowAttachment()) {
				// Children are indexed from the first visible position, so position 12 with
				// firstPosition 10 is child 2, and an item scrolled off screen gives null.
				final View view = listView4.getChildAt(position
						- listView4.firstPosition);

				if (view != null) {
					listView4.performItemClick(view, position,
							adapter.getItemId(position));
				}
			}
		}
	}
}
