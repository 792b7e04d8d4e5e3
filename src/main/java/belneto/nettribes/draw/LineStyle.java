package belneto.nettribes.draw;

/**
 * Stroke styles; the code equals the declared position.
 */
public enum LineStyle {
    /**
     * Solid pen type
     */
    SOLID(0),
    /**
     * Dashed pen type
     */
    DASHED(1),
    /**
     * Duster
     */
    DUSTER(2),
    /**
     * Default
     */
    PEN_DEFAULT(3);


    private int code;

    /**
     * Instantiates a new Line style.
     *
     * @param code the code
     */
    LineStyle(int code) {
        this.code = code;
    }
}
