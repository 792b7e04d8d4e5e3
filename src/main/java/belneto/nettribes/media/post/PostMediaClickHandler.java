/*
 * Opens a post-type chat media item by firing the session manager's show-tribe-details trigger,
 * with the post id and the integer 0 as its arguments.
 */
package belneto.nettribes.media.post;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;

import com.github.oxo42.stateless4j.triggers.TriggerWithParameters2;
import belneto.nettribes.media.PreviewSource;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class PostMediaClickHandler implements PreviewSource {

	private NApplication app;

	public PostMediaClickHandler(NApplication app){
		this.app = app;
	}

	@Override
	public void openMedia(ChatMediaInfo mediaInfo) {
		// The cast sits outside the try block, so media info that is not a ChatPostMedia throws
		// ClassCastException to the caller.
		ChatPostMedia postMediaInfo = (ChatPostMedia) mediaInfo;
		try {
			@SuppressWarnings("unchecked")
			TriggerWithParameters2 eventTrigger = new TriggerWithParameters2<>(UiEvent.SHOW_TRIBE_DETAILS, String.class , Integer.class);
			app.getSessionManager().fireTriggerWithArgs(eventTrigger, postMediaInfo.getPostId() , 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
