/*
 * Requeues the image upload of a stored message. It clears the message's recorded transformations,
 * marks its media as processing, and hands the row, the weak reference and the conversation's
 * address to the dispatcher's upload queue. A message id with no row only logs a warning.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.enums.ConversationType;

import java.lang.ref.WeakReference;

class ResendImageTask implements Runnable {

    final ChatMessageSender chatMessageSender;
    final String messageId;
    final WeakReference weakReference;

    ResendImageTask(ChatMessageSender chatMessageSender, String str, WeakReference weakReference) {
        this.chatMessageSender = chatMessageSender;
        this.messageId = str;
        this.weakReference = weakReference;
    }

    @Override
    public void run() {
        MessageTable msgEntry = this.chatMessageSender.db.getMessageById(this.messageId);
        if (msgEntry == null) {
            ChatMessageSender.log.warn("Unexpected case: Message with Id: " + this.messageId + " is not found while resending image.");
            return;
        }
        this.chatMessageSender.db.getTransformationStore().clearTransformations(this.messageId);
        String receiverId = msgEntry.getConvId();
        // Group messages go to "chat-" plus the conversation id, other messages to the id itself.
        if (msgEntry.getConvType().equals(ConversationType.GROUP)) {
            receiverId = "chat-" + receiverId;
        }
        this.chatMessageSender.db.markMediaProcessing(msgEntry.getMediaId());
        this.chatMessageSender.dispatcher.queueUpload(msgEntry, this.weakReference, receiverId);
    }
}
