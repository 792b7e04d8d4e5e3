/*
 * Adds pinch zoom to the drag handling: each touch event goes to a ScaleGestureDetector before the
 * inherited drag code, each pinch step passes its scale factor and focus point to the listener,
 * and scaling counts as in progress while the detector says so.
 */
package belneto.nettribes.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Adds pinch scaling (API >= 8, Froyo) to the multi-pointer drag handler.
 */
@TargetApi(8)
class ScaleGestureHandler extends MultiPointerDragHandler {

    private final ScaleGestureDetector detector;

    public ScaleGestureHandler(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return detector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's own result is ignored; the drag handler's result is what gets returned.
        detector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
