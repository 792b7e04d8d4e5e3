package belneto.nettribes.framecompositor;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom for FrameCompositorView: keeps the step factor and the focus for the view's ZOOM
 * transform, and the running zoom that the view compares against the zoom at touch down.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final FrameCompositorView view;

    ScaleListener(FrameCompositorView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.zoomScale = detector.getScaleFactor();
        // currentZoom multiplies the step factors. Steps of 1.1 and then 1.2 give 1.32 times the
        // zoom at the start, with no bound at 1.
        view.currentZoom *= view.zoomScale;
        view.pivot_x = detector.getFocusX();
        view.pivot_y = detector.getFocusY();
        return true;
    }
}
