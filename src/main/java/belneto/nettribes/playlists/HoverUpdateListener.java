/*
 * Invalidates the grid on each animation frame so dispatchDraw repaints the hover image at its
 * current animated bounds.
 */
package belneto.nettribes.playlists;

import android.animation.ValueAnimator;

class HoverUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final DynamicGridView grid;
	HoverUpdateListener(DynamicGridView grid){
		this.grid = grid;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		grid.invalidate();
	}

}
