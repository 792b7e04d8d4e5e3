/*
 * Builds ExistingImageMessage instances marked as MEDIA content from a gallery image and a media
 * id. The gallery image is wrapped in a UserTaggedImage once, at construction, so every message
 * this factory creates shares that one wrapper.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.UserTaggedImage;
import belneto.nettribes.gallery.GalleryImage;

public class ExistingImageMessageFactory implements MessageFactory {

    private String mediaId;
    private UserTaggedImage mediaItem;

    public ExistingImageMessageFactory(GalleryImage fullImage, String mediaId) {
        this.mediaItem = new UserTaggedImage(fullImage);
        this.mediaId = mediaId;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage image = new ExistingImageMessage(mediaItem, mediaId);
        image.setContentType(MessageContentType.MEDIA);
        return image;
    }

}
