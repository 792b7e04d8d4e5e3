/*
 * Wraps one UserTaggedImage in a new ImageMessage marked as MEDIA content on each call, so all
 * created messages share that item and its caption.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.UserTaggedImage;

public class ImageMessageFactory implements MessageFactory {
    private UserTaggedImage mediaItem;

    public ImageMessageFactory(UserTaggedImage mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage image = new ImageMessage(mediaItem);
        image.setContentType(MessageContentType.MEDIA);
        return image;
    }

}
