/*
 * Delegates both reads and writes of the local path to the wrapped image item, so a set changes
 * that item itself.
 */
package belneto.nettribes.media.image;

import jalvivan.chat.api.model.ChatImageMedia;

import belneto.nettribes.media.LocalPathAccessor;

public class ChatImageLocalPath implements LocalPathAccessor {
    ChatImageMedia media;

    public ChatImageLocalPath(ChatImageMedia media) {
        this.media = media;
    }

    @Override
    public String getLocalPath() {
        return media.getLocalPath();
    }

    @Override
    public void setLocalPath(String localPath) {
        media.setLocalPath(localPath);
    }
}
