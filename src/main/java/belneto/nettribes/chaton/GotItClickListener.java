/*
 * Click handler for the help overlay's got-it text: for non-admin users it fades the overlay out
 * and writes the in-memory overlay flags to shared preferences; for admins a tap does nothing.
 */
package belneto.nettribes.chaton;

import android.view.View;

import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.utils.Utils;

class GotItClickListener implements View.OnClickListener {
	final ChatOnImageCaptionsFragment outer;
	GotItClickListener(ChatOnImageCaptionsFragment outer) {
		this.outer = outer;
	}
	@Override
	public void onClick(View view) {

		if (!Utils.isAdminUser(outer.app, outer.callbacks.getConversation().getConvId())) {
			outer.fadeOutView(outer.addPicturesHelpOverlay, 500);
			SharedPrefManager.saveNewHelpOverlaySettings(outer.app,
					outer.pictureSettings);
		}

	}
}
