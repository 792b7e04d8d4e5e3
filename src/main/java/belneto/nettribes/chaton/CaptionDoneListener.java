package belneto.nettribes.chaton;

import android.view.View;

import belneto.tribeway.ImageItem;

import java.util.List;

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
		List<View> pages = owner.getChildViews();
		for (int idx = 0; idx < pages.size(); idx++) {
			View page = pages.get(idx);
			ImageItem holder = (page != null) ? (ImageItem) page.getTag() : null;
			if (holder != null) {
				owner.saveCaption((CaptionViewHolder3) holder);
			}
		}
		owner.callbacks.notifyDataChanged();
	}
}
