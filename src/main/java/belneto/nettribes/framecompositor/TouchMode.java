package belneto.nettribes.framecompositor;

/**
 * The gesture in progress on the compositor view.
 */
public enum TouchMode {
    NONE,
    DRAG,
    /**
     * A pinch. ScaleListener supplies its factor and focus.
     */
    ZOOM
}
