/*
 * Renders a post media item's icon by asking the application's banner picture helper to display
 * the post's banner, keyed by post id, into the given ImageView, with a light color drawable as
 * the third argument.
 */
package belneto.nettribes.media.post;

import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;

import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.uicontroller.NApplication;

public class PostMediaIconBinder implements MediaRenderer{

	private NApplication app;

	public PostMediaIconBinder(NApplication app) {
		this.app = app;
	}


	@Override
	public void renderInto(ImageView imageView, ChatMediaInfo mediaInfo) {
		String postId = ((ChatPostMedia) mediaInfo).getPostId();
		app.getBannerPicture().display(postId, imageView, app.getResources().getDrawable(R.color.lesser_white));
	}

}
