package belneto.nettribes.chaton;

import android.view.View;

import belneto.nettribes.photoview.OnPhotoTapListener;

/**
 * A tap on the photo hides the caption views and the chrome, the next tap brings them back.
 */
class CaptionPhotoTapListener implements OnPhotoTapListener {

	final ChatOnCaptionsFragment owner;

	CaptionPhotoTapListener(ChatOnCaptionsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (owner.captionsVisible) {
			owner.captionsVisible = false;
			owner.showCaptionViews();
			owner.showChrome(view, x, y);
		} else {
			owner.captionsVisible = true;
			owner.hideCaptionViews();
			owner.hideChrome(view, x, y);
		}
	}
}
