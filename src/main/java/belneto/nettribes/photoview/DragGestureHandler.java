/*
 * Turns a single-finger touch stream into drag and fling callbacks on the shared listener.
 * ACTION_DOWN records the start point and opens a VelocityTracker. ACTION_MOVE reports nothing
 * until the finger has travelled touchSlop, then sends each step's delta through onDrag. ACTION_UP
 * measures velocity and may send onFling, and both ACTION_UP and ACTION_CANCEL recycle the
 * tracker. getActiveX and getActiveY are the hooks a subclass overrides to follow another pointer,
 * and lastX/lastY are package-visible so that subclass can move the reference point.
 */
package belneto.nettribes.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * A GestureHandler compatible with Android API < 5 (pre Eclair) that detects
 * drag and fling gestures.
 */
class DragGestureHandler extends GestureHandler {
    private VelocityTracker velocityTracker;
    private boolean isDragging;

    float lastX;
    float lastY;

    /**
     * Both thresholds come from ViewConfiguration already scaled for screen density, so they are
     * in pixels.
     */
    final float minFlingVelocity;
    final float touchSlop;

    public DragGestureHandler(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Reads the first pointer's position; every coordinate in onTouchEvent goes through this pair
     * of methods.
     */
    float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                isDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // lastX/lastY stay at the down point until dragging starts, so the distance is
                // measured from there. With touchSlop 8, a move of (5, 6) gives about 7.8 and
                // nothing happens. A later move of (6, 6) gives about 8.5, and the first onDrag
                // receives the whole (6, 6).
                if (!isDragging) {
                    isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Apart from the down event, only movements after the drag starts are added,
                    // so jitter below the slop does not feed the velocity.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // The 1000 makes the velocity unit pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();

                        // If the velocity is at least minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Each velocity's sign is inverted for the listener: a finger moving
                            // right at 1200 px/s gives velocityX -1200. The fling fires when the
                            // faster axis reaches minFlingVelocity.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                } 
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Every event is reported as consumed, including ones that start no drag.
        return true;
    }

	@Override
	public boolean isScaling() {
		return false;
	}
}
