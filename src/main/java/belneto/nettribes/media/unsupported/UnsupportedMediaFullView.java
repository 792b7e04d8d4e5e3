/*
 * Fills the full message view for unsupported media by putting the large unsupported-media
 * drawable on the action button. The media info is ignored, and release has nothing to free.
 */
package belneto.nettribes.media.unsupported;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.MediaViewHolder2;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaFullView implements MediaSender {

	private NApplication app;
	
	public UnsupportedMediaFullView(NApplication app){
		this.app = app;
	}
	@Override
	public void bindMedia(MediaViewHolder2 holder, ChatMediaInfo mediaInfo) {
		holder.getViewBinder().actionButton.setImageDrawable(app.getResources().getDrawable(R.drawable.unsupported_media_big));
	}
	
	@Override
	public void release() {
	}

}
