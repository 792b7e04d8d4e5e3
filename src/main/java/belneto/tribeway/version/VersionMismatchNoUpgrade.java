package belneto.tribeway.version;

import android.os.Bundle;

import belneto.nettribes.logging.Log2;

/**
 * Shown when a tribe could not start because the other user ("userName" extra) runs an app
 * version that cannot join, and there is nothing to update here. "Okay" goes on with the
 * "triggerEvent" extra when there is one.
 */
public class VersionMismatchNoUpgrade extends ForceUpdateDialog {

	@Override
	protected boolean isForced() {
		// Only the single button row is shown.
		return true;
	}

	@Override
	protected void bindTexts(Bundle extras) {
		String userName = extras == null ? null : extras.getString("userName");
		// getInt gives 0 when the key is absent.
		Log2.logInfo(TAG, "tribeFailedReason: " + (extras == null ? null : extras.getInt("tribeFailedReason")));
		titleView.setText("Cannot Start Tribe");
		descriptionView.setText((userName == null ? "Your friend" : userName)
				+ " is using a version of the app that cannot join this tribe. Ask them to update.");
	}

	@Override
	protected String getOkText() {
		return "Okay";
	}

	@Override
	protected void onOk() {
		// "Okay" never opens the store here; it goes on like "Not now" and closes.
		onNotNow();
	}

	@Override
	public void onBackPressed() {
		// Back always closes this screen, even though isForced returns true.
		onNotNow();
	}
}
