package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.MediaViewHolder2;

/**
 * Sends or loads media for a chat row.
 */
public interface MediaSender {
    void send(MediaViewHolder2 holder, ChatMediaInfo data);

    /**
     * After release the sender should not be used again.
     */
    void release();
}
