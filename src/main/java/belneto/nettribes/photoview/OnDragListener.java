package belneto.nettribes.photoview;

import android.view.View;

/**
 * An interface for calling callbacks when a drag of some sort occurs.
 */
public interface OnDragListener {
    /**
     * A callback to receive where the user drags on a View. You will receive a callback if
     * the user moves while their finger is pressed down.
     *
     * @param dx
     *          - The change in the x position (delta x)
     * @param dy
     *          - The change in the y position (delta y)
     */
    public void onDrag(View v, float dx, float dy);
}
