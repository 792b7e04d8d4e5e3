package belneto.nettribes.chaton;

import android.view.View;

/**
 * Cancel button of the captions screen: leaves it as the back key does, without sending.
 */
class ChatOnCaptionsClickListener implements View.OnClickListener {

	final ChatOnCaptionsFragment owner;

	ChatOnCaptionsClickListener(ChatOnCaptionsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.activity.onBackPressed();
	}
}
