package belneto.nettribes.draw;

/**
 * Pen state for one touch or draw event; the defaults are opaque black, solid, width 10, not
 * erasing.
 */
public class PenSettings {
    private float x = 0.0f;
    private float y = 0.0f;
    private DrawEventType eventType = DrawEventType.EVENT_DEFAULT;
    private TouchAction touchEvent = TouchAction.TOUCH_EVENT_DEFAULT;
    private LineStyle penStyle = LineStyle.SOLID;
    /**
     * ARGB value with alpha 0xFF, fully opaque black.
     */
    private int color = 0xFF000000;
    /**
     * Kept apart from the alpha byte of color; it is 0 by default and has no accessor here.
     */
    private int opacity = 0;
    private float strokeWidth = 10.0f;
    private boolean erasing = false;
    private float rotation = 0.0f;

    /**
     * Gets x.
     *
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * Sets x.
     *
     * @param x the x
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     * Gets y.
     *
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * Sets y.
     *
     * @param y the y
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     * Gets event type.
     *
     * @return the event type
     */
    public DrawEventType getEventType() {
        return eventType;
    }

    /**
     * Sets event type.
     *
     * @param eventType the event type
     */
    public void setEventType(DrawEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Gets touch event.
     *
     * @return the touch event
     */
    public TouchAction getTouchEvent() {
        return touchEvent;
    }

    /**
     * Sets touch event.
     *
     * @param tEvent the touch event
     */
    public void setTouchEvent(TouchAction tEvent) {
        this.touchEvent = tEvent;
    }

    /**
     * Is erasing boolean.
     *
     * @return the boolean
     */
    public boolean isErasing() {
        return erasing;
    }

    /**
     * Sets erasing.
     *
     * @param erasing the erasing
     */
    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }
}
