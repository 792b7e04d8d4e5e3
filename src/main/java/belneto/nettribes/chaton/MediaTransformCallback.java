package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.MediaPointer;

/**
 * Pointer load callback that only wants the media the transformation belongs to.
 */
abstract class MediaTransformCallback implements MediaPointerCallback {

    public abstract void onTimeout();

    public abstract void onTransformationLoaded(ChatMediaInfo info);

    /**
     * The pointer is dropped, so subclasses only ever see the media info.
     */
    @Override
    public void onPointerLoaded(ChatMediaInfo info, MediaPointer pointer) {
        onTransformationLoaded(info);
    }
}
