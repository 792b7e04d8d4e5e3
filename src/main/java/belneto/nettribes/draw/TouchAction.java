package belneto.nettribes.draw;

/**
 * Touch phase of a draw event; the code equals the declared position.
 */
public enum TouchAction {
    /**
     * Touch Down
     */
    TOUCH_START(0),
    /**
     * Touch Moved
     */
    TOUCH_MOVE(1),
    /**
     * Touch Up
     */
    TOUCH_UP(2),
    /**
     * default touch action
     */
    TOUCH_EVENT_DEFAULT(3);

    /**
     * Set but never read in this enum.
     */
    private int code;

    /**
     * Instantiates a new Touch action.
     *
     * @param code the code
     */
    TouchAction(int code) {
        this.code = code;
    }
}
