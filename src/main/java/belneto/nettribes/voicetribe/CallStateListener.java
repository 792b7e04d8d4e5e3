/*
 * Watches phone call state and, when a call goes off-hook, starts a CallStateDelayThread that
 * later locks the device, choosing the delay by whether ringing came first.
 */
package belneto.nettribes.voicetribe;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallStateListener extends PhoneStateListener {

    private boolean pendingCall;
    Context context;

    public CallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                pendingCall = true;
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Ringing then off-hook, as when an incoming call is answered, waits 400 ms;
                // off-hook with no ring first waits 1200 ms.
                scheduleDelayedCheck(pendingCall ? 400 : 1200);
                pendingCall = false;
                break;

            default:
                // Idle or any other state clears the flag, so a later off-hook is not taken as an
                // answered ring.
                pendingCall = false;
        }
    }

    private void scheduleDelayedCheck(long delayMillis) {
        new CallStateDelayThread(this, delayMillis).start();
    }

}
