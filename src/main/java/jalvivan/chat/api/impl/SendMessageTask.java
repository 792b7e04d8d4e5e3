/*
 * Queues creation of an outgoing message row, marked as sent by this user, already read and
 * read-ready, with status SETUP.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;

class SendMessageTask extends SaveMessageTask {
    final MessageWriter owner;

    public SendMessageTask(final MessageWriter owner2, final String convId, final MessageListener callback) {
        super(owner2, convId, new MessageListener() {
            @Override
            public void onMessageInserted(MessageTable msgEntry) {
                msgEntry.setDirection(MessageDirection.SEND);
                msgEntry.setSentStatus(MessageStatus.SETUP);
                msgEntry.setReadStatus(MessageReadStatus.READ);
                msgEntry.setReadReady(true);

                // The caller's listener runs before the order number is set. Any order number it
                // assigns is replaced by the store's next order number for the conversation.
                callback.onMessageInserted(msgEntry);
                // The order number is one past the highest order number in the conversation before
                // this row is saved. For example, a highest of 4 gives 5.
                msgEntry.setOrderNum(owner2.chatStore.getNextOrderNum(msgEntry.getConvId()));
            }

            @Override
            public void onMessageUpdated(MessageTable msgEntry) {
                callback.onMessageUpdated(msgEntry);
            }
        });
        owner = owner2;
    }



}
