/*
 * Receives a loaded media item and its pointer, which may be null.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.MediaPointer;

public interface MediaPointerCallback
{
    void onPointerLoaded(ChatMediaInfo info, MediaPointer pointer);
}
