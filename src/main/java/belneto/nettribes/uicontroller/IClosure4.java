/*
 * Prepares the signed-in state: it makes sure the chat manager exists and starts the SIP
 * registration service when the app reports no registration. It then broadcasts that the state
 * changed to signed in.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.registration.SIPRegistrationService;

import com.github.oxo42.stateless4j.delegates.Action;

class IClosure4 implements Action
{
	final OutsideTribeHandler outer;

	IClosure4(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt() {
		Log2.logDebug("SMActionsOutsideTribe", "creating chat module in changeStateSignedIn");

		new ChatController(outer.app).ensureChatManager();

		// Start SIP registration unless it is already running
		if (!outer.app.isRegistered()) {
			Intent intent = new Intent(outer.app, SIPRegistrationService.class);
			outer.app.startService(intent);
		}

		// Notify that the state changed to signed in
		Intent intent = new Intent("belneto.nettribes.STATE_CHANGED_TO_SIGNED_IN");
		// This broadcast goes out whether or not registration was started above, so receivers
		// cannot use it to tell whether SIP is already registered.
		outer.app.sendBroadcast(intent);
	}
}
