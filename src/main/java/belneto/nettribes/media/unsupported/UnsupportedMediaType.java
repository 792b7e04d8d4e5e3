/*
 * Handles media types the chat cannot display by giving every hook fixed behaviour. Messages
 * become OTHER_MEDIA_SENT or OTHER_MEDIA_RECEIVED, the sender view, icon, bitmap and thumbnail all
 * use the unsupported drawables, and the converter adds nothing. Sender, renderer and thumbnail
 * fields stay null until their init methods run, and the sender and thumbnail return to null after
 * releaseSender or clearThumbnails. Every capability check returns false.
 */
package belneto.nettribes.media.unsupported;

import jalvivan.chat.api.model.enums.MessageDirection;

import belneto.nettribes.chaton.ChatMessageKind;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.media.MessageConverter;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaType implements MediaHandler{

	private MediaRenderer iconBinder;
	private MediaSender fullView;
	private ThumbnailLoader thumbnail;
	private NApplication app;
	
	public UnsupportedMediaType(NApplication app){
		this.app = app;
	}
	
	@Override
	public ChatMessageKind mapDirection(MessageDirection dir) {
		// Anything but SEND, including null, maps to OTHER_MEDIA_RECEIVED.
		return (MessageDirection.SEND == dir) ? ChatMessageKind.OTHER_MEDIA_SENT : ChatMessageKind.OTHER_MEDIA_RECEIVED;
	}

	@Override
	public void initSender() {
		fullView = new UnsupportedMediaFullView(app);
	}

	@Override
	public MediaSender getSender() {
		return fullView;
	}

	@Override
	public void releaseSender() {
		// This view's release does nothing, but clearing the field still makes getSender return
		// null afterwards.
		if (fullView != null){
			fullView.release();
			fullView = null;
		}
	}

	@Override
	public void initRenderer() {
		iconBinder = new UnsupportedMediaIconBinder(app);
	}

	@Override
	public MediaRenderer getRenderer() {
		return iconBinder;
	}

	@Override
	public boolean isPreviewable() {
		return false;
	}

	@Override
	public String getClickEvent() {
		return "TwChatonFullPictureClicked";
	}

	@Override
	public BitmapGenerator createBitmapGenerator() {
		// A new loader is created on each call, so each caller's stored callback is kept separate
		// from the others.
		return new UnsupportedMediaLoader(app);
	}

	@Override
	public String getTag() {
		return "Media";
	}

	@Override
	public boolean isCaptionable() {
		return false;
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
		return "Media";
	}

	@Override
	public MessageConverter createConverter() {
		return new UnsupportedMediaInfoHandler();
	}

	@Override
	public void initThumbnails() {
		this.thumbnail = new UnsupportedMediaThumbnail(app);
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
