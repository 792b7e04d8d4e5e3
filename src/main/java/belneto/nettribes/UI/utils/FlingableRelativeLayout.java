/*
 * A RelativeLayout that feeds every touch event to a GestureDetectorCompat, with itself as the
 * gesture listener. Single taps and flings are forwarded to optional listeners, and every gesture
 * callback is logged. performClick also routes to the single-tap listener, so accessibility and
 * programmatic clicks behave like taps.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import belneto.nettribes.logging.Log2;

public class FlingableRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "FlingableRelativeLayout";

    private OnSingleTapListener singleTapListener = null;
    private OnFlingListener flingListener = null;
    private GestureDetectorCompat gestureDetector;

    public FlingableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    @Override
    public boolean performClick() {
        // Super is not called, so a listener set with setOnClickListener is not run. The method
        // returns true only when a single-tap listener handles the click.
        if (singleTapListener != null) {
            singleTapListener.onSingleTap(this);
            return true;
        }

        return false;
    }

    public FlingableRelativeLayout(Context context) {
        this(context, null);
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    public FlingableRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        gestureDetector = new GestureDetectorCompat(context, this);
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setOnOnFlingListener(OnFlingListener listener) {
        this.flingListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log2.logInfo(TAG, "onDown: " + e.toString());
        // Claiming the down event keeps the detector tracking the gesture, so later taps and
        // flings are reported.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log2.logInfo(TAG, "onFling: " + e1.toString() + e2.toString());
        // Ignored if no fling listener has been set.
        if (flingListener != null) {
            flingListener.onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log2.logInfo(TAG, "onLongPress: " + e.toString());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        Log2.logInfo(TAG, "onScroll: ");
        // Scrolls are logged but not consumed.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log2.logInfo(TAG, "onShowPress: " + e.toString());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log2.logInfo(TAG, "onSingleTapUp: " + e.toString());
        // Ignored if no single tap listener has been set, as in performClick.
        if (singleTapListener != null) {
            singleTapListener.onSingleTap(this);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event before the base layout does.
        boolean handled = gestureDetector.onTouchEvent(event);
        // The event counts as consumed if either the detector or the base layout handles it.
        return super.onTouchEvent(event) || handled;
    }
}
