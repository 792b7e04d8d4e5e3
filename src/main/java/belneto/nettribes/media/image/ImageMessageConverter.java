/*
 * Turns an image item into an existing-image message: a gallery image carrying the item's local
 * path is added to the repository together with the media id.
 */
package belneto.nettribes.media.image;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.model.ExistingImageMessageFactory;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.media.MessageConverter;

public class ImageMessageConverter implements MessageConverter {
    @Override
    public void convert(ChatMediaInfo data, MessageRepository repository) {
        ChatImageMedia imageMedia = (ChatImageMedia) data;
        GalleryImage galleryImage = new GalleryImage();
        galleryImage.setPath(imageMedia.getLocalPath());
        // The caption stays null, matching ImageMediaFeature marking images as not captionable.
        galleryImage.setCaption(null);
        repository.add(new ExistingImageMessageFactory(galleryImage, data.getMediaId()));
    }
}
