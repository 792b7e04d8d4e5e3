package belneto.nettribes.UI.utils;

import android.view.MotionEvent;

public interface OnFlingListener {
	
	/**
	 * Receives the fling's two motion events and its velocity on each axis.
	 */
	void onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY);

}
