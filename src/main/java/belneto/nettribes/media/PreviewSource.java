package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

/**
 * Opens the given media item in its own screen.
 */
public interface PreviewSource {
    void openMedia(ChatMediaInfo info);
}
