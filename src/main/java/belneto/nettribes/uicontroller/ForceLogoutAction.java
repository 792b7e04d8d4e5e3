/*
 * Handles a forced sign-out: it starts the server sign-out service, clears the stored self id,
 * broadcasts the force-logout action to any registered receivers, and then has the
 * SignedOutController post its signed-out notification.
 */
package belneto.nettribes.uicontroller;

import android.content.Intent;

import com.github.oxo42.stateless4j.delegates.Action;

import belneto.nettribes.login.ServerSignOutService;

class ForceLogoutAction implements Action {
	final SignedOutController controller;
	
	ForceLogoutAction(SignedOutController _controller) {
		controller = _controller;
	}
	
	@Override
	public void doIt() {
		Intent serverSignOutIntent = new Intent(controller.app, ServerSignOutService.class);
		serverSignOutIntent.putExtra("triggerEvent", false);
		serverSignOutIntent.putExtra("forceLogout", false);
		// The service is asked to back up the message database, and the other two flags are passed
		// as false.
		serverSignOutIntent.putExtra("backupMsgDb", true);
		controller.app.startService(serverSignOutIntent);
		controller.app.clearSelfId();

		//Send force logout broadcast
		Intent forceLogout = new Intent("belneto.nettribes.FORCE_LOG_OUT");
		controller.app.sendBroadcast(forceLogout);
		
		controller.showSignedOutNotification();
	}
}
