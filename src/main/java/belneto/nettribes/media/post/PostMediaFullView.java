/*
 * Binds the full view of a post message. The post id from the media info drives both the loader
 * that fills the title, owner name and image count, and the banner picture shown on the action
 * button. release shuts that loader down once and drops it.
 */
package belneto.nettribes.media.post;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;

import belneto.nettribes.chaton.MediaViewHolder2;
import belneto.nettribes.chaton.PostMediaInfoLoader;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.uicontroller.NApplication;

public class PostMediaFullView implements MediaSender {

	private PostMediaInfoLoader updater;
	private NApplication app;
	
	public PostMediaFullView(PostMediaInfoLoader updater , NApplication app){
		this.updater = updater;
		this.app = app;
	}
	@Override
	public void bindMedia(MediaViewHolder2 holder, ChatMediaInfo mediaInfo) {		
		String postId = ((ChatPostMedia) mediaInfo).getPostId();
		updater.loadPostInfo(holder.postTitle, holder.postOwnerName, holder.numberOfImages, postId);
		// The same post id keys the banner picture display, so the action button shows that post's
		// banner, with the color drawable passed as the third argument.
		app.getBannerPicture().display(postId, holder.getViewBinder().actionButton, app.getResources().getDrawable(R.color.home_wall_list_background_color_new));
	}
	@Override
	public void release() {
		// Nulling updater makes a second release do nothing. bindMedia must not be called after
		// release, because it uses updater.
		if(updater != null){
			updater.shutdown();
			updater = null;
		}
	}

}
