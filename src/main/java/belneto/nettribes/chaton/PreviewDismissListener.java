/*
 * Callback run when the media preview is dismissed.
 */
package belneto.nettribes.chaton;

public interface PreviewDismissListener {
    void onDismiss();
}
