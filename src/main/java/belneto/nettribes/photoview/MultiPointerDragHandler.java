/*
 * Lets the single-pointer drag logic follow one chosen finger when several are down. onTouchEvent
 * updates the active pointer id from down, up, cancel and pointer-up events, and turns that id
 * into an index for the current event. It then hands the event to the inherited drag and fling
 * handling, which reads positions through the overridden getActiveX and getActiveY.
 */
package belneto.nettribes.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/**
 * Extends the drag handler with multitouch support for API >= 5 (Eclair)
 * Stays compatible with API < 8, see {@link ScaleGestureHandler}
 */
@TargetApi(5)
class MultiPointerDragHandler extends DragGestureHandler {
    /**
     * -1 means no pointer is being followed.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public MultiPointerDragHandler(Context context) {
        super(context);
    }

    @Override
    float getActiveX(MotionEvent ev) {
        try {
            // If the index is -1 or out of range, getX(int) throws, and the first pointer's
            // position is used instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The upper byte of the action holds the pointer index: an action of 0x0106
                // decodes to index 1.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Lifting index 0 hands over to index 1, and lifting any other index hands
                    // over to index 0. lastX and lastY move to the new finger, so the next delta
                    // does not jump.
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // After up or cancel, pointer id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId
                : 0);
        return super.onTouchEvent(ev);
    }
}
