/*
 * Sends one outgoing message on MessageSender's executor. An individual message to an admin user
 * is never transmitted; it is reported as delivered to the server at once. Any other message is
 * built into fragments, packed through the store and handed to the chat sender. Acceptance makes
 * the message pending and marks it sent; refusal marks it failed and runs its send hook.
 * Exceptions from building or sending are logged and not rethrown.
 */
package jalvivan.chat.api.impl.messaging;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.MessageFragmentPack;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.List;

class SendMessageTask implements Runnable {
    final MessageSender sender;
    private String recipientId;
    private TxMessage message;

    public SendMessageTask(MessageSender sender, String recipientId, TxMessage message) {
        this.sender = sender;
        this.recipientId = recipientId;
        this.message = message;
    }

    /**
     * Any content type other than PLAIN_TEXT, including null, gets the media action. The store is
     * marked delivered only after the broadcast has been sent.
     */
    private void broadcastDelivered() {
        Intent intent;
        if (MessageContentType.PLAIN_TEXT.equals(message.getMessageTable().getContentType())) {
            intent = new Intent("belneto.nettribes.MSG_DELIVERED_TO_SERVER");
        } else {
            intent = new Intent("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER");
        }
        String convId = message.getMessageTable().getConvId();
        Bundle extras = new Bundle();
        extras.putString("convID", convId);
        extras.putString("CallId", message.getMessageTable().getMessageId());
        intent.putExtras(extras);
        intent.setPackage(sender.chatContext.getAppContext().getPackageName());
        sender.chatContext.getAppContext().sendBroadcast(intent);
        sender.messageStore.markMessageDeliveredToServer(message.getMessageId());
    }

    @Override
    public void run() {
        if (message.getMessageTable().getConvType().equals(ConversationType.INDIVIDUAL)
                && Utils.isAdminUser((NApplication) sender.chatContext.getAppContext(), recipientId)) {
            MessageSender.LOG.info("User is sending message to Admin user. Dropping locally. Msg entr: "
                    + message.getMessageTable());
            broadcastDelivered();
        } else {
            try {
                List<MessageFragment> messageFragmentList = message.buildFragments();
                MessageFragmentPack messageFragmentPack =
                        sender.messageStore.buildFragmentPack(message.getMessageId(), messageFragmentList);
                boolean success = sender.chatContext.sendMessage(recipientId, messageFragmentPack);
                if (success) {
                    // The message is recorded as pending before it is marked sent, so a later
                    // markSendFailed for this id can find it and run its hook.
                    sender.pendingMessages.put(message.getMessageId(), message);
                    sender.logPendingState();
                    sender.messageStore.markMessageSent(message.getMessageId());
                } else {
                    MessageSender.LOG.error("Message is not sent: Calling onSendFailure");
                    // On refusal the stored message is marked as failed before the send hook runs,
                    // matching the order in markSendFailed.
                    sender.messageStore.markMessageSendFailed(message.getMessageId());
                    message.send();
                }
            } catch (Exception e) {
                MessageSender.LOG.error("Exception during Send Message Task", e);
            }
        }
    }
}
