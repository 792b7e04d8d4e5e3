/*
 * Pinch handler that multiplies the canvas zoom by each step's factor, stores the first focus
 * point as the midpoint, and keeps zoom within 1 to 5.
 */
package belneto.nettribes.draw;

import android.view.ScaleGestureDetector;

import belneto.nettribes.logging.Log2;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final DrawCanvas canvas;

    ScaleListener(final DrawCanvas paravalue) {
        this.canvas = paravalue;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector scaleGestureDetector) {
        // A nonzero panLocked freezes zoom, yet the view is still redrawn.
        if (this.canvas.panLocked == 0) {
            this.canvas.zoomScale *= scaleGestureDetector.getScaleFactor();
            if (this.canvas.zoomOffset == 0) {
                ++this.canvas.zoomOffset;
                this.canvas.midpointX = scaleGestureDetector.getFocusX();
                this.canvas.midpointY = scaleGestureDetector.getFocusY();
                Log2.logError("C57LOGModule07DrawCanvas", "midpointX:midpointY: " + canvas.midpointX + ":" + this.canvas.midpointY);
            }
            // With the floor below, 4.0 times a factor of 1.5 gives 6.0, clamped to 5.0, and 0.8
            // times 1.0 becomes 1.0.
            canvas.zoomScale = Math.max(0.1f, Math.min(canvas.zoomScale, 5.0f));
            if (this.canvas.zoomScale < 1.0f) {
                this.canvas.zoomScale = 1.0f;
            }

        }
        this.canvas.invalidate();
        return true;
    }
}
