/*
 * Callback for a HorizontalListView's scroll state changes and for its range of visible items.
 */
package belneto.nettribes.UI.utils;

public interface OnScrollListener {
	
	void onScrollStateChanged(HorizontalListView view, int scrollState);
	void onScroll(HorizontalListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount);

}
