/*
 * Chooses a touch handler by platform version and wires it to one OnGestureListener.
 */
package belneto.nettribes.photoview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/**
 * A wrapper interface that provides gesture receiving (eg. touch events)
 * for pinch-zoom, drag and other multi-touch interactions.
 */
public abstract class GestureHandler {
    OnGestureListener listener;

    public static GestureHandler create(Context context, OnGestureListener listener) {
        GestureHandler handler = null;
        int version = Build.VERSION.SDK_INT;
        // Below API 5 a handler gets single-pointer drag, 5 to 7 gets multi-pointer drag, and 8
        // and above gets ScaleGestureHandler.
        if (version < 5) {
            handler = new DragGestureHandler(context);
        } else if (version < 8) {
            handler = new MultiPointerDragHandler(context);
        } else {
            handler = new ScaleGestureHandler(context);
        }

        // The listener is assigned after construction, so handler constructors cannot call it.
        handler.listener = listener;

        return handler;
    }
    
    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract boolean isScaling();
}
