package belneto.nettribes.photoview;

import android.graphics.RectF;

/**
 * Called when the matrix of a {@link PhotoView} changes (zoom, pan, fling, new drawable).
 */
public interface MatrixChangeListener {
    /**
     * @param rect the bounds of the displayed drawable, in view coordinates
     */
    void onMatrixChanged(RectF rect);
}
