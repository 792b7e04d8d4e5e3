/*
 * Binds an image item to the action button of a chat row; on release it cancels the loader's
 * pending work and drops the loader.
 */
package belneto.nettribes.media.image;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.ChatImageLoader;
import belneto.nettribes.chaton.MediaViewHolder2;
import belneto.nettribes.media.MediaSender;

/**
 * Loads images into chat rows through a chat image loader, using the media id as the file name.
 */
public class ImageMediaSender implements MediaSender {
    private ChatImageLoader chatManager;

    public ImageMediaSender(ChatImageLoader chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void bindMedia(MediaViewHolder2 holder, ChatMediaInfo data) {
        ChatImageMedia media = (ChatImageMedia) data;
        String filename = data.getMediaId();
        chatManager.loadChatImage(holder.getViewBinder().actionButton, filename, media);
    }

    @Override
    public void release() {
        if (chatManager != null) {
            chatManager.cancelAll();
            // Once released, the loader is null, so bindMedia would throw NullPointerException;
            // initSender creates a fresh sender.
            chatManager = null;
        }
    }
}
