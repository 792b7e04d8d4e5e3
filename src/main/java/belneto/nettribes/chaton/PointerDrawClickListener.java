package belneto.nettribes.chaton;

import android.view.View;

import belneto.nettribes.chaton.model.MediaCaptionEditor;

/**
 * Cancel button of the image captions screen: in crop mode it drops the crop and shows the whole
 * picture again; otherwise it leaves the screen without sending.
 */
class PointerDrawClickListener extends ChatOnCaptionsClickListener {

	final ChatOnImageCaptionsFragment outer;

	PointerDrawClickListener(ChatOnImageCaptionsFragment outer) {
		super(outer);
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		View page = outer.getCurrentView();
		CaptionImageHolder holder = (page != null) ? (CaptionImageHolder) page.getTag() : null;
		// A selected holder means the page is in crop mode. Clearing both flags here makes the
		// next cancel leave the screen.
		if (holder != null && holder.selected) {
			holder.selected = false;
			outer.cropPending = false;
			// The original file is reloaded from the caption's path, replacing whatever cropped
			// image the view shows.
			outer.loadImage(((MediaCaptionEditor) outer.captions.get(holder.position)).getPath(),
					holder.photoView);
			outer.showShareState(holder);
			return;
		}
		super.onClick(view);
	}
}
