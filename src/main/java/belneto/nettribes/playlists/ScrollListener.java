package belneto.nettribes.playlists;

import android.widget.AbsListView;

/**
 * Mirrors the scroll state onto the grid and keeps a drag in step with scrolling.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	private int firstVisibleItem;
	private int visibleItemCount;
	private int scrollState;
	final DynamicGridView grid;

	private int prevFirstVisible, prevVisibleCount;

	ScrollListener(DynamicGridView grid){
		this.grid = grid;
		// -1 marks that no onScroll has arrived yet. The first call copies the current values, so
		// it sees no change.
		this.prevFirstVisible = -1;
		this.prevVisibleCount = -1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;

		prevFirstVisible = prevFirstVisible == -1 ? this.firstVisibleItem : prevFirstVisible;
		prevVisibleCount = prevVisibleCount == -1 ? this.visibleItemCount : prevVisibleCount;
		checkFirstItemChange();
		checkLastItemChange();

		prevFirstVisible = this.firstVisibleItem;
		prevVisibleCount = this.visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		grid.scrollState = this.scrollState;
		handleScrollIdle();
	}

	/** Handle scroll idle type events. */
	private void handleScrollIdle() {
		// Needs onScroll to have reported visible items. On idle, a drag held at an edge keeps
		// auto-scrolling; otherwise a deferred drop is finished.
		if (visibleItemCount > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (grid.isDragging && grid.autoScrolling)
				grid.checkAutoScroll();
			else if (grid.pendingDrop)
				grid.onDragRelease();
		}
	}

	/**
   * Checks to see whether the first visible item on screen changed. If it has,
   * then we need to fix up positions.
   */
	public void checkFirstItemChange() {
		// Scrolling changes which cells lie under the stationary hover image, so the reorder check
		// runs again.
		if (firstVisibleItem == prevFirstVisible)
			return;

		// Handle scroll and reorder of items.
		if (grid.isDragging && grid.draggedItemId != -1)
			grid.reorderItems();
	}

	/**
   * Checks to see whether the last visible item on screen changed. If it has,
   * then we need to fix up positions.
   */
	public void checkLastItemChange() {
		// Compares the end of the visible range. A first item of 3 with 9 visible ends at 12.
		if (firstVisibleItem + visibleItemCount == prevFirstVisible + prevVisibleCount)
			return;

		// Handle scroll and reorder of items.
		if (grid.isDragging && grid.draggedItemId != -1)
			grid.reorderItems();
	}

}
