/*
 * Forwards any broadcast it receives to the application's session manager as an INTRIBE_RESUME
 * trigger, after a debug log.
 */
package belneto.nettribes.tribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class InTribeResumeReceiver extends BroadcastReceiver {

	/**
	 * The intent's contents are not read, and the cast means the application context must be an
	 * NApplication.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    String TAG = "C57LOGModule07" + "InTribeResumeReceiver";
        Log2.logAtLevel(TAG,"inside onReceive : InTribeResumeReceiver",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		((NApplication)context.getApplicationContext()).getSessionManager().fireTrigger(UiEvent.INTRIBE_RESUME);
	}

}
