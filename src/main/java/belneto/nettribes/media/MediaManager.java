/*
 * Looks up a media type's support, feature or renderer, and runs each lifecycle step across all
 * registered types.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.enums.ChatMediaType;

public interface MediaManager {
    MediaChatSupport getSupport(ChatMediaType mediaType);

    MediaFeature getFeature(ChatMediaType mediaType);

    MediaRendering getRenderer(ChatMediaType mediaType);

    void initAll();

    void releaseAll();

    void initRenderers();

    void initThumbnails();

    void clearThumbnails();
}
