/*
 * Brackets DynamicGridView's drop animation; the grid stays disabled while the hover image slides
 * home, so new touches cannot start another drag.
 */
package belneto.nettribes.playlists;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class DropAnimatorListener extends AnimatorListenerAdapter {
	final DynamicGridView grid;
	final View draggedView;

	DropAnimatorListener(DynamicGridView grid, View draggedView) {
		this.grid = grid;
		this.draggedView = draggedView;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		grid.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Ends the drag by showing the real cell again, removing the hover image and redrawing so
		// the hover image disappears.
		grid.draggedItemId = -1;
		draggedView.setVisibility(View.VISIBLE);
		grid.hoverDrawable = null;
		grid.setEnabled(true);
		grid.invalidate();
	}
}
