package belneto.nettribes.tribedetail;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.contactsearch.ConnectionOps;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Reject button of a participant row: hides the row, starts the participant's loading animation
 * and rejects the user's connection request.
 */
class MoreTribeInformationClosure8 implements OnClickListener {
	final MoreTribeInformation owner;

	MoreTribeInformationClosure8(MoreTribeInformation owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Log2.logAtLevel("UI_MoreTribeInformation", "onClickReject " + v.getTag(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Hide the row holding the clicked button
		((View) v.getParent()).setVisibility(View.GONE);
		UserProfileStd userProfileStd = (UserProfileStd) v.getTag();
		if (userProfileStd == null) {
			Log2.logAtLevel("UI_MoreTribeInformation", "userProfileStd is null ", LogLevel.APP_LOG_LEVEL_ERROR);
			return;
		}
		for (int i = 0; i < owner.participantImages.length; i++) {
			if (owner.participantImages[i] != null) {
				UserProfileStd profile = (UserProfileStd) owner.participantImages[i].getTag();
				if (profile == userProfileStd) {
					final AnimationDrawable frameAnimation = (AnimationDrawable) owner.participantImages[i].getDrawable();
					owner.participantImages[i].setVisibility(View.VISIBLE);
					owner.participantImages[i].post(new MoreTribeInformationClosure8x1(this, frameAnimation));
				}
			}
		}
		ConnectionOps ops = new ConnectionOps(userProfileStd.getUserId(), userProfileStd.getConnectionStatus(), owner.contactActionListener, owner.app);
		ops.reject();
	}
}
