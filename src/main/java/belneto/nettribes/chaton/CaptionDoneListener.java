package belneto.nettribes.chaton;

import android.view.View;

/**
 * Send button of the captions screen: keeps the caption typed on every page, then tells the host
 * that the captioned messages are ready to go.
 */
class CaptionDoneListener implements View.OnClickListener {

	final ChatOnCaptionsFragment owner;

	CaptionDoneListener(ChatOnCaptionsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.saveCaptions();
		owner.callbacks.notifyDataChanged();
	}
}
