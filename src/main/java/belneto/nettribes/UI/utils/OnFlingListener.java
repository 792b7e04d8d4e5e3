package belneto.nettribes.UI.utils;

import android.view.MotionEvent;

public interface OnFlingListener {
	
	/**
	 * Receives the scroll's two motion events and its distances on each axis.
	 */
	void onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float distanceX, float distanceY);

}
