/*
 * Maps the OTHER media type to unsupported-media handling. Each createHandler call builds a new
 * UnsupportedMediaType bound to the application object, so all media of that type gets the
 * unsupported drawables.
 */
package belneto.nettribes.media.unsupported;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaHandlerFactory;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaFactory implements MediaHandlerFactory {

	private NApplication app;
	
	public UnsupportedMediaFactory(NApplication app){
		this.app = app;
	}
	
	@Override
	public ChatMediaType getMediaType() {
		return ChatMediaType.OTHER;
	}

	@Override
	public MediaHandler createHandler() {
		return new UnsupportedMediaType(app);
	}

}
