package belneto.nettribes.draw;

/**
 * Interaction mode of the drawing canvas.
 */
public enum CanvasMode {
    /**
     * Freehand drawing.
     */
    DRAWING,
    /**
     * Selection.
     */
    SELECT,
    /**
     * Copy
     */
    COPY,
    /**
     * Cut
     */
    CUT,
    /**
     * Paste
     */
    PASTE
}
