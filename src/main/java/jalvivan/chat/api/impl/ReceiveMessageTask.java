/*
 * Queues creation of an incoming message row. It wraps the caller's listener in one that first
 * marks the row as received, delivered, unread and not read-ready.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;

class ReceiveMessageTask extends SaveMessageTask {
    final MessageWriter owner;

    public ReceiveMessageTask(MessageWriter owner2, final String convId, final String msgId, final MessageListener callback) {
        super(owner2, convId, new MessageListener() {
            @Override
            public void onMessageInserted(MessageTable msgEntry) {
                // With a null msgId the row keeps the id generated by SaveMessageTask. A given id
                // replaces it.
                if (msgId != null) {
                    msgEntry.setMessageId(msgId);
                }
                msgEntry.setDirection(MessageDirection.RECEIVE);
                msgEntry.setSentStatus(MessageStatus.DELIVERED);
                msgEntry.setReadStatus(MessageReadStatus.UNREAD);
                msgEntry.setReadReady(false);
                // The caller's listener runs after these defaults, so it can override any of them,
                // as saveRxFragment does with the order number and sender.
                callback.onMessageInserted(msgEntry);
            }

            @Override
            public void onMessageUpdated(MessageTable msgEntry) {
                callback.onMessageUpdated(msgEntry);
            }
        });
        owner = owner2;
    }



}
