package belneto.nettribes.login;

import android.app.IntentService;
import android.content.Intent;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.DbBackupService;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

/**
 * Signs the user out on the server and drops the local session. Extras: "forceLogout" (the
 * session is dropped even when the server cannot be reached), "backupMsgDb" (the message
 * database is backed up and closed through DbBackupService, which then reports SIGNED_OUT when
 * "triggerEvent" is set) and "triggerEvent" (fire SIGNED_OUT once done). Ends with the LOGGED_OUT
 * broadcast that the sign-in screen waits for.
 */
public class ServerSignOutService extends IntentService {
	private static final String TAG = "C57LOGModule10ServerSignOutService";

	public ServerSignOutService() {
		super("ServerSignOutService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		boolean forceLogout = intent.getBooleanExtra("forceLogout", false);
		boolean backupMsgDb = intent.getBooleanExtra("backupMsgDb", false);
		boolean triggerEvent = intent.getBooleanExtra("triggerEvent", false);
		NApplication app = (NApplication) getApplicationContext();

		ApiClientHolder holder = ApiClientHolder.getInstance();
		boolean signedOut = false;
		try {
			// With no API client there is no server session to end, so this counts as signed out.
			if (null != holder) {
				holder.getApi().getUserApi().signOut();
			}
			signedOut = true;
		} catch (RuntimeException e) {
			Log2.logAtLevel(TAG, "Server sign out failed", LogLevel.APP_LOG_LEVEL_ERROR);
		}
		// Without forceLogout, a failed server sign-out keeps the whole local session and sends no
		// LOGGED_OUT broadcast.
		if (!signedOut && !forceLogout) {
			app.showUiText("Could not sign out. Please check your internet connection",
					belneto.nettribes.constants.MessageType2.TOAST, 3500, true, false);
			return;
		}

		// Local state is cleared before the backup starts or SIGNED_OUT fires.
		app.clearSelfId();
		app.clearCurrentTribe();
		Utils.cancelAllNotifications(app);

		if (backupMsgDb) {
			Intent backup = new Intent(app, DbBackupService.class);
			backup.putExtra("encryptDb", true);
			backup.putExtra("userSignedOut", true);
			// The flag is handed on rather than fired here, so SIGNED_OUT comes after the backup
			// and only once.
			backup.putExtra("triggerEvent", triggerEvent);
			startService(backup);
		} else if (triggerEvent) {
			app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
		}

		// Sent on every path past the check above, even while the backup is still running.
		sendBroadcast(new Intent("belneto.nettribes.LOGGED_OUT"));
	}
}
