package belneto.nettribes.gallery;

import android.view.View;
import android.widget.AbsListView;

import belneto.nettribes.logging.Log2;

/**
 * Turns list scroll events into up and down calls. Movements of the top child smaller than 50
 * pixels are ignored.
 */
public class ScrollListenerAdapter implements AbsListView.OnScrollListener {

	private ScrollListener listener = null;
	private int lastTop = 0;
	private int lastFirstVisible = 0;

	public ScrollListenerAdapter(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		// Avoiding NullpointerException
		// Method getChildAt(int pos) may return null
		View topChild = view.getChildAt(0);
		int top;
		if (topChild == null) {
			top = 0;
		} else {
			top = topChild.getTop();
		}

		// For example, top moving from 0 to -30 reports nothing, while moving to -60 reports a
		// scroll down. The last values are saved only after a report, so small moves add up.
		if (Math.abs(top - lastTop) >= 50) {

			if (listener == null) {
				Log2.logError("ScrollListener",
						"onScrollDirectionDetectIntf is null");
			} else {
				// When the first visible item changes, that change alone decides the direction.
				if (firstVisibleItem != lastFirstVisible) {
					// If first visible item has changed, and if its less than the last first item,
					// that means user has scrolled up
					if (firstVisibleItem < lastFirstVisible) {
						listener.onScrollUp();
					} else {
						listener.onScrollDown();
					}
				}
				// If there is no change in the first visible item, then there must be an in place scroll
				else if (top > lastTop) {
					listener.onScrollUp();
				} else if (top < lastTop) {
					listener.onScrollDown();
				}

				lastTop = top;
				lastFirstVisible = firstVisibleItem;
			}
		}
	}
}
