/*
 * Animator evaluator that moves a Rect between two rects by linearly interpolating each edge;
 * DynamicGridView uses it to slide the hover image back into its cell.
 */
package belneto.nettribes.playlists;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

final class BoundsEvaluator implements TypeEvaluator {
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		return interpolateRect(fraction, (Rect) startValue, (Rect) endValue);
	}

	/** Interpolates between two Rects. */
	public Rect interpolateRect(float fraction, Rect start, Rect end) {
		final int left = interpolateInt(start.left, end.left, fraction);
		final int top = interpolateInt(start.top, end.top, fraction);
		final int right = interpolateInt(start.right, end.right, fraction);
		final int bottom = interpolateInt(start.bottom, end.bottom, fraction);
		return new Rect(left, top, right, bottom);
	}

	/** Interpolates between two integers. */
	public int interpolateInt(int start, int end, float fraction) {
		int diff = end - start;
		// The cast truncates toward zero: start 0, end 10 and fraction 0.33 give 3, while start
		// 10, end 0 and fraction 0.25 give 7.
		return (int) (start + (fraction * diff));
	}
}
