/*
 * Looks up in the background the media item for a message's media tag and, if the message has an
 * id, the pointer transformation attached to it, then hands both to a callback on the main thread.
 * With no conversation, or when the media lookup fails or returns null, nothing is delivered.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.enums.MediaTransformationType;

class LoadMediaPointerTask extends AsyncTask<Void, Void, Void>
{
    private ChatMediaInfo media;
    private MediaPointer pointer;
    final FullScreenImageHelper helper;
    private String mediaTag;
    private String messageId;
    private MediaPointerCallback callback;

    public LoadMediaPointerTask(FullScreenImageHelper helper, ChatMessage message, MediaPointerCallback callback) {
        this.helper = helper;
        this.mediaTag = message.getMediaTag();
        this.messageId = message.getMessageId();
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... v) {
        return loadPointer(v);
    }

    protected Void loadPointer(Void... v) {
        if (helper.holder.conversation != null) {
            TransformationBase transformation = null;
            try {
                media = helper.holder.conversation.getChatMediaInfo(mediaTag);
                // Without a message id there is no transformation to look up, so the pointer stays
                // null.
                if (messageId != null) {
                    transformation = helper.holder.conversation
                            .getTransformationFromMsgId(messageId);
                }
            } catch (RuntimeException e) {
                // A failure in either lookup is printed and swallowed; a media item already read
                // is still delivered, with a null pointer.
                e.printStackTrace();
            }
            if (transformation == null) {
                pointer = null;
            } else {
                try {
                    // Only POINTER transformations become the pointer; any other type, or a failed
                    // cast, gives null.
                    if (MediaTransformationType.POINTER.equals(transformation.getType())) {
                        pointer = (MediaPointer) transformation;
                    } else {
                        pointer = null;
                    }
                } catch (Exception e) {
                    pointer = null;
                }
            }
        }
        return null;
    }

    protected void deliverResult(Void v) {
        super.onPostExecute(v);
        if (media != null && callback != null) {
            callback.onPointerLoaded(media, pointer);
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        deliverResult(v);
    }
}
