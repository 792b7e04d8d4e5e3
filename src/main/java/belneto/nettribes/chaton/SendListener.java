package belneto.nettribes.chaton;

import android.view.View;

/**
 * Done button of the image captions screen. While the page is zoomed or panned it reads "Crop"
 * and crops the visible part; otherwise it reads "Share" and sends.
 */
class SendListener extends CaptionDoneListener {

	final ChatOnImageCaptionsFragment outer;

	SendListener(ChatOnImageCaptionsFragment outer) {
		super(outer);
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		View page = outer.getCurrentView();
		CaptionImageHolder holder = (page != null) ? (CaptionImageHolder) page.getTag() : null;
		// Selected means the page is zoomed or panned, so the click crops instead of sending.
		// cropPending lets the cancel button drop the crop again.
		if (holder != null && holder.selected) {
			holder.selected = false;
			outer.cropInProgress = true;
			outer.cropPending = true;
			outer.startCropTask(holder);
			return;
		}
		super.onClick(view);
	}
}
