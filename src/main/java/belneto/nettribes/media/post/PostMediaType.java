/*
 * Describes how chat messages carrying a post are handled: it maps message direction to post
 * message kinds, creates the sender, renderer and thumbnail helpers on demand, and reports what
 * post items allow. Each helper field stays null until its init method runs. The sender and the
 * thumbnail loader return to null after releaseSender or clearThumbnails. Post items are
 * captionable but not previewable, shareable, savable or forwardable, and clicks are routed
 * through a PostMediaClickHandler.
 */
package belneto.nettribes.media.post;

import jalvivan.chat.api.model.enums.MessageDirection;

import belneto.nettribes.chaton.ChatMessageKind;
import belneto.nettribes.chaton.PostPictureCountLoader;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.media.MessageConverter;
import belneto.nettribes.media.PreviewProvider;
import belneto.nettribes.media.PreviewSource;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;

public class PostMediaType implements MediaHandler ,PreviewProvider{

	private NApplication app;
	private MediaRenderer iconBinder;
	private MediaSender fullView;
	private ThumbnailLoader thumbnail;

	public PostMediaType(NApplication app){
		this.app = app;
	}

	@Override
	public ChatMessageKind mapDirection(MessageDirection dir) {
		// Any direction other than SEND, including null, maps to POST_MEDIA_RECEIVED.
		return (MessageDirection.SEND == dir) ? ChatMessageKind.POST_MEDIA_SENT : ChatMessageKind.POST_MEDIA_RECEIVED;
	}

	@Override
	public void initSender() {
		// Each call builds a fresh view with its own picture-count loader. Call releaseSender
		// before calling this again, since releaseSender is what shuts down the previous view's
		// loader.
		PostPictureCountLoader picCountLoader = new PostPictureCountLoader();
		fullView = new PostMediaFullView(picCountLoader , app);
	}

	@Override
	public MediaSender getSender() {
		return fullView;
	}

	@Override
	public void releaseSender() {
		// The view is released first so it shuts down its loader. The field is then cleared so a
		// repeated call does nothing and getSender returns null.
		if (fullView != null){
			fullView.release();
			fullView = null;
		}

	}

	@Override
	public void initRenderer() {
		iconBinder = new PostMediaIconBinder(app);
	}

	@Override
	public MediaRenderer getRenderer() {
		return iconBinder;
	}

	@Override
	public boolean isPreviewable() {
		// Returns false even though getPreviewSource still supplies a click handler.
		return false;
	}

	@Override
	public PreviewSource getPreviewSource() {
		// A new click handler is created on every call.
		return new PostMediaClickHandler(app);
	}

	@Override
	public String getClickEvent() {
		return "TwChatonPostClicked";
	}

	@Override
	public BitmapGenerator createBitmapGenerator() {
		return new PostMediaLoader();
	}

	@Override
	public String getTag() {
		return "Post";
	}

	@Override
	public boolean isCaptionable() {
		return true;
	}

	@Override
	public boolean isShareable() {
		return false;
	}

	@Override
	public boolean isSavable() {
		return false;
	}

	@Override
	public boolean isForwardable() {
		return false;
	}

	@Override
	public String getTypeName() {
		return "Post";
	}

	@Override
	public MessageConverter createConverter() {
		return new PostMediaInfoHandler();
	}

	@Override
	public void initThumbnails() {
		this.thumbnail = new PostMediaThumbnail();
	}

	@Override
	public ThumbnailLoader getThumbnailLoader() {
		return thumbnail;
	}

	@Override
	public void clearThumbnails() {
		this.thumbnail = null;
	}

}
