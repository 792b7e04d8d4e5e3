/*
 * Runs once, just before the first draw after DynamicGridView.reorderItems has recorded the old
 * cell positions and told the adapter to reorder. It hides the dragged item's cell, since the
 * hover image stands in for it, and slides every other visible cell from its recorded position to
 * its new one.
 */
package belneto.nettribes.playlists;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final DynamicGridView grid;
	final ViewTreeObserver observer;
	final ListAdapter adapter;

	ReorderPreDrawListener(DynamicGridView grid, ViewTreeObserver observer, ListAdapter adapter){
		this.grid = grid;
		this.observer = observer;
		this.adapter = adapter;
	}

	@Override
	public boolean onPreDraw() {
		// Removed first so the animation is set up for this layout pass only, not on every later
		// frame.
		observer.removeOnPreDrawListener(this);
		int firstPosition = grid.getFirstVisiblePosition();
		int childCount = grid.getChildCount();

		// Hide the dragged item and animate the others from their old positions.
		for (int i = 0; i < childCount; i++) {
			View view = grid.getChildAt(i);
			assert view != null;
			
			int position = firstPosition + i;
			long itemId = adapter.getItemId(position);

			if (itemId == grid.draggedItemId) {
				view.setVisibility(View.GONE);
			} 
			else {
				// If the old position is known, animate the item from there to its new position.
				Integer startLeft = grid.itemLeftMap.get(itemId);
				Integer startTop = grid.itemTopMap.get(itemId);

				// Cells with no recorded position, such as ones that just scrolled into view, are
				// placed without animation.
				if (startLeft != null) {
					grid.itemLeftMap.put(itemId, view.getLeft());
					grid.itemTopMap.put(itemId, view.getTop());
					int endLeft = view.getLeft();
					int endTop = view.getTop();

					int deltaX = startLeft - endLeft;
					int deltaY = startTop - endTop;

					if (deltaX != 0 || deltaY != 0) {
						// The starting offset is old minus new: a cell that moved from left 300 to
						// 100 starts at translationX 200 and animates to 0 over 150 ms.
						view.setTranslationX(deltaX);
						view.setTranslationY(deltaY);
						AnimatorSet animation = new AnimatorSet();
						animation.playTogether(
								ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f),
								ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f));
						animation.setDuration(150).start();
					}
				}
			}
		}
		// Returning true lets this draw go ahead.
		return true;
	}

}
