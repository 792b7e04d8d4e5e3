/*
 * Forwards an image that already has an uploaded URI. It first updates the conversation order and
 * broadcasts MEDIA_ON_SEND_READY with the source's local path. It then checks that the store knows
 * the URI, records pending details, broadcasts CHAT_MEDIA_URI_AVAILABLE and sends a media message.
 * Any failure marks the message's media as not available and broadcasts CHAT_MEDIA_UPLOAD_ERROR.
 * It runs on the owner's task executor, after any uploads and resizes queued earlier.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.messaging.MediaMessageTask;
import jalvivan.chat.api.model.enums.ConversationType;

class MediaForwardTask implements Runnable {

    final ChatMediaUploader owner;
    private MessageTable message;
    private ChatMediaTable media;

    public MediaForwardTask(ChatMediaUploader owner,
                            MessageTable messageEntry,
                            String mediaId) {
        this.owner = owner;
        this.message = messageEntry;
        // The source media row is read when the task is built, on the caller's thread, not when it
        // runs. A null row later fails inside run and ends in the error broadcast.
        this.media = owner.chatStore.getMediaById(mediaId);
    }

    @Override
    public void run() {
        try {
            // The inner catch only adds a log line naming the message id; rethrowing lets the
            // outer catch send the error broadcast.
            try {
                prepareNewMediaEntry(this.message, this.media);
            } catch (Exception e) {
                ChatMediaUploader.logger.warn("Failed to prepare new media entry with message id: " + this.message.getMessageId(), e);
                throw e;
            }
            forwardMedia();
        } catch (Exception e) {
            ChatMediaUploader.logger.error("Exception during image forward task", e);
            // This uses the message's own media id, which is a separate value from the source
            // media id passed to the constructor.
            this.owner.chatStore.markMediaNotAvailable(this.message.getMediaId());

            ChatMediaUploader.logger.info("Sending broadcast to inform that the there is an error while checking uri validity. Forwarding task");
            Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_UPLOAD_ERROR");
            Bundle extras = new Bundle();
            extras.putString("ChatMediaId", this.message.getMediaId());
            intent.putExtras(extras);
            this.owner.chatContext.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * No resize is done; the source entry's local path is announced as is for the new message.
     */
    private ChatMediaTable prepareNewMediaEntry(MessageTable msgEntry,
                                                ChatMediaTable srcMediaEntry) {
        ChatMediaUploader.logger.info("inside prepareNewMediaEntry");

        this.owner.chatStore.updateConversationOrder(msgEntry.getConvId());

        Intent intent = new Intent("belneto.nettribes.MEDIA_ON_SEND_READY");
        Bundle extras = new Bundle();
        extras.putString("CallId", msgEntry.getMessageId());
        extras.putString("chatMediaLocalPath", srcMediaEntry.getMediaLocalPath());
        intent.putExtras(extras);

        this.owner.chatContext.getAppContext().sendBroadcast(intent);

        return srcMediaEntry;
    }

    private void forwardMedia() {
        // A URI counts as valid only when some media row in the store holds it; otherwise the task
        // fails into the error broadcast.
        boolean isMediaUriValid = this.owner.isMediaUriValid(media.getMediaUri());
        if (!isMediaUriValid) {
            throw new RuntimeException("Image Uri is invalid while forwardin image");
        } else {
            ChatMediaUploader.logger.info("media URI valid: " + isMediaUriValid);
        }

        this.owner.chatStore.savePendingMedia(message.getMediaId(), message.getFromId(), message.getConvId(), message.getConvType(), message.getMessage());
        ChatMediaUploader.logger.info("Scheduled Upload of chat media details to web server. Media id: " + message.getMediaId());

        // send broadcast that Uri is available, for any listener
        ChatMediaUploader.logger.info("Sending broadcast to inform that URI is available for media with id: " + message.getMediaId());
        Intent intent = new Intent("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE");
        Bundle extras = new Bundle();
        extras.putString("ChatMediaId", message.getMediaId());
        intent.putExtras(extras);
        this.owner.chatContext.getAppContext().sendBroadcast(intent);

        // sending
        ChatMediaTable mediaInfo = this.owner.chatStore.getMediaById(message.getMediaId());
        MediaMessageTask msgTask = new MediaMessageTask(message,
                this.owner.userSession,
                mediaInfo);
        String convId = message.getConvId();
        // Group conversations get the "chat-" prefix, as in ChatMediaUploader.uploadImage.
        if(message.getConvType().equals(ConversationType.GROUP)) {
            convId = "chat-" + convId;
        }
        this.owner.messageSender.sendMessage(convId, msgTask);
    }

}
