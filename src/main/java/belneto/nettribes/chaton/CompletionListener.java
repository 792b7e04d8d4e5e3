/*
 * Single-method callback that signals an operation has finished, with no arguments.
 */
package belneto.nettribes.chaton;

public interface CompletionListener {
    void onComplete();
}
