/*
 * Wraps a media item in an accessor for its local path.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

public interface PathAccessorFactory {
    LocalPathAccessor createPathAccessor(ChatMediaInfo data);
}
