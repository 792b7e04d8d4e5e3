package belneto.nettribes.photoview;

/**
 * An interface that facilitates scale, drag and other gestures.
 * Determines the gesture(s) and calls the callbacks.
 */
public interface OnGestureListener {
    /**
     * A callback to receive when a scale gesture is recognized.
     *
     * @param scaleFactor
     *            Amount by which the photo is to be scaled, without taking
     *            the limits into consideration
     * @param focusX
     *            X-coordinate of the center of the scale gesture
     * @param focusY
     *            Y-coordinate of the center of the scale gesture
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * A callback to receive when a drag gesture is recognized.
     *
     * @param dx
     *          - The change in the x position (delta x)
     * @param dy
     *          - The change in the y position (delta y)
     */
    void onDrag(float dx, float dy);

    /**
     * A callback to receive when a fling gesture is recognized.
     *
     * @param startX
     *          - X-coordinate of the start position of the fling
     * @param startY
     *          - Y-coordinate of the start position of the fling
     * @param velocityX
     *          - X velocity of the fling (pixels/second)
     * @param velocityY
     *          - Y velocity of the fling (pixels/second)
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
