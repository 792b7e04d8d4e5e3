package belneto.nettribes.chaton;

/**
 * Called once a faded-out view is gone.
 */
interface Dismissable {
    /**
     * Runs once per dismissal, after the view has faded out.
     */
    void dismiss();
}
