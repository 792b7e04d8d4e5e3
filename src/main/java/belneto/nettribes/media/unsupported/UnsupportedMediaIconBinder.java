/*
 * Renders any unsupported media item as the small unsupported-media drawable, ignoring the media
 * info passed in, so every such item shows the same icon.
 */
package belneto.nettribes.media.unsupported;

import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaIconBinder implements MediaRenderer {

	private NApplication app;

	public UnsupportedMediaIconBinder(NApplication app) {
		this.app = app;
	}

	@Override
	public void renderInto(ImageView imageView, ChatMediaInfo mediaInfo) {
		imageView.setImageDrawable(app.getResources().getDrawable(R.drawable.unsupported_media_small));
	}

}
