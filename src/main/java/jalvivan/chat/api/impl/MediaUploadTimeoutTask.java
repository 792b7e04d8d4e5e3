/*
 * Runnable that, when run for one message id, gives up on that message's pending media upload
 * unless the upload is in progress. In that case it removes the pending entry and marks the media
 * unavailable.
 */
package jalvivan.chat.api.impl;

class MediaUploadTimeoutTask implements Runnable {

    final ChatMessageSender chatMessageSender;
    final PendingMessageStore mubPendingMsgMap;
    final String messageId;

    MediaUploadTimeoutTask(ChatMessageSender chatMessageSender, PendingMessageStore concurrentHashMap, String str) {
        this.chatMessageSender = chatMessageSender;
        this.mubPendingMsgMap = concurrentHashMap;
        this.messageId = str;
    }

    @Override
    public void run() {
        PendingMessage pendingMessage = this.mubPendingMsgMap.find(this.messageId);
        // A missing entry leaves everything unchanged.
        if (pendingMessage != null) {
            // An upload in progress keeps both the entry and the media state unchanged.
            if (pendingMessage.isUploadInProgress()) {
                ChatMessageSender.log.info("Media upload in progress. Msg Id: " + this.messageId);
                return;
            }
            // Removal comes before marking, using the media id read from the entry already
            // fetched.
            this.mubPendingMsgMap.remove(this.messageId);
            ChatMessageSender.log.info("Removing msg and marking as Media uri not available on timeout. Msg Id: " + this.messageId);
            this.chatMessageSender.markMediaUnavailable(pendingMessage.getMediaId());
        }
    }
}
