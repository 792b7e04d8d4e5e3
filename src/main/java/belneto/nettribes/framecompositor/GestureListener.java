package belneto.nettribes.framecompositor;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on FrameCompositorView: while the pointer is on (pointerShown false, see setPointerShown)
 * a tap places it, otherwise the pointer callback is told. A double tap zooms back to the whole
 * picture; the UP of that gesture is then skipped.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final FrameCompositorView view;

    GestureListener(FrameCompositorView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (!view.pointerShown) {
            view.pointerUtils.drawPointer(ev.getX(), ev.getY());
        } else if (view.pointerCallback != null) {
            view.pointerCallback.onPointer();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        // This only happens in NORMAL mode and only while zoomed in. At zoom 1 a double tap does
        // nothing.
        if (ViewMode.NORMAL == view.viewMode && view.compositor.matrix[0] > 1) {
            view.skipUp = true;
            view.stopAnimation();
            view.compositor.finish();
            view.currentZoom = 1;
            view.requestRender();
            view.imageManager.updateNextPrevImageButtonsVisiblity(false);
            // The frame is sent 500 ms later, once the unzoomed picture has been drawn.
            view.handler.postDelayed(view.dumpFrameRunnable, 500);
        }
        return true;
    }
}
