package belneto.nettribes.framecompositor;

/**
 * Runs on the compositor view's looper 500 ms after a picture was shown (or failed to show):
 * pointers of the old picture are dropped, and a shown picture is dumped to the tribe as it now
 * stands on screen.
 */
class DisplayedRunnable implements Runnable {
    final FrameCompositorView view;
    /**
     * volatile, so a value set on another thread is seen when run() executes on the looper.
     */
    private volatile boolean displayed;

    DisplayedRunnable(FrameCompositorView view) {
        this.view = view;
    }

    void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    @Override
    public void run() {
        // Runs on every run, even when the picture failed to show.
        view.clearAllPointers();
        if (displayed) {
            view.dumpFrameRunnable.run();
        }
    }
}
