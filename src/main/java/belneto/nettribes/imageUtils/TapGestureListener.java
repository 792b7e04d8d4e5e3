package belneto.nettribes.imageUtils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles on tap gestures when image rendered on the image layout
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

	final belneto.nettribes.imageUtils.CustomView view;

	TapGestureListener(CustomView customView) {
		view = customView;
	}

	/**
	 * Draws a pointer at the tapped position unless pointerDisabled is set,
	 * otherwise notifies the pointer callback
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {
		// The pointer is drawn when pointerDisabled is false; when it is true only the callback is
		// notified.
		if (!view.pointerDisabled) {
			view.pointerUtils.drawPointer(ev.getX(), ev.getY());
		} else {
			if (view.pointerCallback != null) {
				view.pointerCallback.onPointer();
			}
		}
		return super.onSingleTapConfirmed(ev);
	}

}
