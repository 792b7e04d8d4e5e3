/*
 * Builds a media handler and names the media type it handles.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.enums.ChatMediaType;

public interface MediaHandlerFactory {
    MediaHandler createHandler();

    ChatMediaType getMediaType();
}
