package belneto.nettribes.framecompositor;

/**
 * What the compositor view is doing: following the user's touches, running a slide between
 * images, or showing a slideshow (the next touch only ends it).
 */
public enum ViewMode {
    /**
     * A double tap zooms back to the whole picture only in this mode.
     */
    NORMAL,
    TRANSITION,
    SLIDESHOW
}
