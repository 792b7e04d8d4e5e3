package belneto.nettribes.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.uicontroller.NApplication;

public class SetSubscriptionRequiredReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NApplication nApp = (NApplication) context.getApplicationContext();
		nApp.setReady(true);
		Intent i = new Intent("belneto.nettribes.START_SUBSCRPTION");
		context.sendBroadcast(i);
	}
}
