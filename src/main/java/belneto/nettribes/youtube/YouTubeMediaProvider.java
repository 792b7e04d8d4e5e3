/*
 * Factory registered for the YOUTUBE media type; createHandler returns a new YouTubeMediaHandler
 * on each call, and all of them share the same application object.
 */
package belneto.nettribes.youtube;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaHandlerFactory;
import belneto.nettribes.uicontroller.NApplication;

public class YouTubeMediaProvider implements MediaHandlerFactory {

    private NApplication app;
    public YouTubeMediaProvider(NApplication app) {
        this.app = app;
    }

    @Override
    public ChatMediaType getMediaType() {
        return ChatMediaType.YOUTUBE;
    }

    @Override
    public MediaHandler createHandler() {
        return new YouTubeMediaHandler(app);
    }
}
