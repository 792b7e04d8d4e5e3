/*
 * Runs ChatMediaUploader.uploadImage for one message id on the owner's task executor. Any failure
 * is turned into stored state and a broadcast.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.MessageTable;

class MediaUploadTask implements Runnable {

    final ChatMediaUploader owner;
    private String messageId;

    public MediaUploadTask(ChatMediaUploader owner, String messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        // Any failure marks the message as failed to send and broadcasts an error for its media id.
        try {
            this.owner.uploadImage(messageId);
        } catch (Exception e) {
            ChatMediaUploader.logger.error("Exception during upload image task", e);
            // The entry is reread because uploadImage may have failed before loading it. If the
            // message no longer exists, nothing is marked and no broadcast is sent.
            MessageTable msgEntry = this.owner.chatStore.getMessageById(messageId);
            if (msgEntry != null) {
                this.owner.chatStore.markMessageSendFailed(msgEntry.getMessageId());
                this.owner.chatStore.markMediaNotAvailable(msgEntry.getMediaId());
                ChatMediaUploader.logger.info("Sending broadcast to inform that the there is an error while uploading");
                Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_UPLOAD_ERROR");
                Bundle extras = new Bundle();
                extras.putString("ChatMediaId", msgEntry.getMediaId());
                intent.putExtras(extras);
                this.owner.chatContext.getAppContext().sendBroadcast(intent);
            }
        }
    }
}
