/*
 * Creates the displayer that shares a given media item.
 */
package belneto.nettribes.media;

import jalvivan.chat.api.model.ChatMediaInfo;

public interface DisplayerFactory {
    MediaDisplayer createDisplayer(ChatMediaInfo data);
}
