package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;

/**
 * Host of a conversation's unread media grid: opens a picked media item and learns how many
 * media items the conversation holds.
 */
public interface GridListener {
    void onMediaSelected(ChatMediaInfo mediaInfo);
    /**
     * totalImages may exceed the number of items loaded.
     */
    void onMediaCountChanged(int totalImages);
}
