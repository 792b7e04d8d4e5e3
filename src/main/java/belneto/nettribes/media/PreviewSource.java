package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

/**
 * Loads a preview for the given media item.
 */
public interface PreviewSource {
    void loadPreview(ChatMediaInfo info);
}
