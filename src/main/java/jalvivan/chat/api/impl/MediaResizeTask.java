/*
 * Resizes a message's source image on the owner's task executor. It looks up the source path
 * stored for the message's media id and lets resizeAndPersist write the compressed copy and
 * thumbnail. It then broadcasts MEDIA_ON_SEND_READY with the new local path. A missing source row
 * or any failure is only logged, and the task ends without a broadcast.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;

class MediaResizeTask implements Runnable {

    private String srcPath;
    final ChatMediaUploader owner;
    private MessageTable message;
    private String mediaId;

    public MediaResizeTask(ChatMediaUploader owner,
                           MessageTable messageEntry,
                           String mediaId) {
        this.owner = owner;
        this.message = messageEntry;
        this.mediaId = mediaId;
    }

    @Override
    public void run() {
        try {
            ChatMediaSrcTable mediaSrc = this.owner.chatStore.getMediaSource(message.getMediaId());
            if (mediaSrc == null) {
                ChatMediaUploader.logger.error("Media source for media Id: " + message.getMediaId() + " is not found. Message: " + message);
                // Returns quietly without an error broadcast, so listeners get no event at all for
                // this message.
                return;
            }
            srcPath = mediaSrc.getSrcPath();

            try {
                ChatMediaTable mediaInfo = this.owner.resizeAndPersist(message, srcPath);

                // send broadcast to say that the resizing is completed and the image is ready to be sent out
                Intent intent = new Intent("belneto.nettribes.MEDIA_ON_SEND_READY");
                Bundle extras = new Bundle();
                extras.putString("CallId", message.getMessageId());
                // The path comes from the reread media row, so it points to the compressed copy
                // written by saveImageFile, not to the source.
                extras.putString("chatMediaLocalPath", mediaInfo.getMediaLocalPath());
                intent.putExtras(extras);
                this.owner.chatContext.getAppContext().sendBroadcast(intent);
            } catch (Exception e) {
                ChatMediaUploader.logger.warn("Failed to resize and persist image with message id: " + message.getMessageId(), e);
                throw e;
            }
        } catch (Exception e) {
            // Failures end here without being rethrown, so the executor thread goes on to the next
            // queued task.
            ChatMediaUploader.logger.error("Exception during resize and persist media task", e);
        }
    }

}
