/*
 * Converts a post media item into a forward-post message factory, built from the post id and the
 * media id, and adds it to the message repository.
 */
package belneto.nettribes.media.post;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;

import belneto.nettribes.chaton.model.ForwardPostMessageFactory;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.media.MessageConverter;

public class PostMediaInfoHandler implements MessageConverter{
	@Override
	public void convert(ChatMediaInfo mediaInfo , MessageRepository repo) {
		// Media info that is not a ChatPostMedia fails this cast with ClassCastException.
		String postId = ((ChatPostMedia) mediaInfo).getPostId();
		repo.add(new ForwardPostMessageFactory(postId, mediaInfo.getMediaId()));
	}

}
