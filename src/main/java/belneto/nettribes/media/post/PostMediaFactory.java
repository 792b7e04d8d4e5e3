/*
 * Registers post media: it reports the POST media type, and each createHandler call builds a new
 * PostMediaType that shares the application object.
 */
package belneto.nettribes.media.post;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaHandlerFactory;
import belneto.nettribes.uicontroller.NApplication;

public class PostMediaFactory implements MediaHandlerFactory {

	private NApplication app;

	public PostMediaFactory(NApplication app){
		this.app = app;
	}

	@Override
	public ChatMediaType getMediaType() {
		return ChatMediaType.POST;
	}

	@Override
	public MediaHandler createHandler() {
		return new PostMediaType(app);
	}

}
