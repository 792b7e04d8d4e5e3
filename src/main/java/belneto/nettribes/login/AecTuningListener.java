/*
 * Callbacks the tone thread uses to report completion and ask whether to stop early.
 */
package belneto.nettribes.login;

public interface AecTuningListener {
    public void onAecTuningCompleted();
    public boolean onTuningLoopProcessed();
}
