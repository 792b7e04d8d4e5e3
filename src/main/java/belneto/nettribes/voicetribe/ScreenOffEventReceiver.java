/*
 * On each broadcast, swaps the static call-state listener held with the telephony service for a
 * new one, so repeated broadcasts don't stack listeners.
 */
package belneto.nettribes.voicetribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ScreenOffEventReceiver extends BroadcastReceiver {

	/**
	 * Static so the previously registered listener is still reachable from a later receiver
	 * instance.
	 */
	private static PhoneStateListener sCallStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
		//TelephonyManager.listen() invokes the specified listener's onCallStateChanged method to notify it of changes.
		if (sCallStateListener != null) {
			// LISTEN_NONE stops callbacks to the old listener before it is replaced.
			telephony.listen(sCallStateListener, PhoneStateListener.LISTEN_NONE);
		}
		sCallStateListener = new CallStateListener(context);
		telephony.listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		
		
	}

}
