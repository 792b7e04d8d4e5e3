/*
 * Supplies image handling: it reports the IMAGE type and, on each createHandler call, builds a new
 * image handler bound to the stored application.
 */
package belneto.nettribes.media.image;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaHandlerFactory;
import belneto.nettribes.uicontroller.NApplication;

public class ImageMediaFactory implements MediaHandlerFactory{
    private NApplication context;

    public ImageMediaFactory(NApplication context) {
        this.context = context;
    }

    @Override
    public ChatMediaType getMediaType() {
        return ChatMediaType.IMAGE;
    }

    @Override
    public MediaHandler createHandler() {
        return new ImageMediaFeature(context);
    }
}
