/*
 * Waits a fixed delay on its own thread, then calls VoiceTribeHostActivity.lockDevice with the
 * listener's context; an interrupt only ends the wait early.
 */
package belneto.nettribes.voicetribe;

class CallStateDelayThread extends Thread{
    final CallStateListener listener;
    final long delayMillis;

    CallStateDelayThread(CallStateListener listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            sleep(delayMillis);
        } catch (InterruptedException e) {
        }
        VoiceTribeHostActivity.lockDevice(listener.context);
    }

}
