package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.MediaViewHolder2;

/**
 * Loads media into a chat row's views (thumbnail, banner or details).
 */
public interface MediaSender {
    void bindMedia(MediaViewHolder2 holder, ChatMediaInfo data);

    /**
     * After release the sender should not be used again.
     */
    void release();
}
