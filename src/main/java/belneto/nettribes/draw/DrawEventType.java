package belneto.nettribes.draw;

/**
 * Kind of drawing event; each constant holds an explicit code that matches its declared position.
 */
public enum DrawEventType {
    /**
     * Freehand Drawing
     */
    DRAW(0),
    /**
     * Pen Type Change
     */
    PEN_TYPE_CHANGE(1),
    /**
     * Pen Colour change
     */
    PEN_COLOUR_CHANGE(2),
    /**
     * Pen Width Change
     */
    PEN_WIDTH_CHANGE(3),
    /**
     * Eraser width change
     */
    ERASER_WIDTH_CHANGE(4),
    /**
     * Default
     */
    EVENT_DEFAULT(5),
    /**
     * Event Screen size
     */
    EVENT_SCREEN_SIZE(6),
    /**
     * Clear Canvas
     */
    CLEAR_CANVAS(7);

    /**
     * Set but never read in this enum.
     */
    private int code;

    /**
     * Instantiates a new Draw event type.
     *
     * @param code the code
     */
    DrawEventType(int code) {
        this.code = code;
    }
}
