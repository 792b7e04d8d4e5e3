package belneto.tribeway.version;

import android.os.Bundle;

/**
 * Shown when a tribe could not start because the other user ("userName" extra) runs a newer app
 * version: the user may update now, or go on ("triggerEvent" extra) with "Not now".
 */
public class VersionMismatchUpgradeAvailable extends ForceUpdateDialog {

	/**
	 * isForced is not overridden, so a FORCE_UPDATE updateType extra still hides "Not now".
	 */
	@Override
	protected void bindTexts(Bundle extras) {
		// A missing name reads as "Your friend".
		String userName = extras == null ? null : extras.getString("userName");
		titleView.setText("Update Available");
		descriptionView.setText((userName == null ? "Your friend" : userName)
				+ " has a newer version of the app. Update yours to start a tribe together.");
	}
}
