/*
 * Creates message rows on a single worker thread. submitOutgoing and submitIncoming each queue a
 * send or receive task. The task builds a default row, lets the caller's listener fill it, saves
 * it and reports the update. Both return a future holding the saved row. saveRxFragment uses the
 * receive path to create the row for an incoming message and blocks until that task finishes. It
 * then passes the row and the message to the store's received-message save.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

public class MessageWriter {
    static final ChatLogger logger = ChatLogger.create(MessageWriter.class.getSimpleName(), Level.INFO);
    ChatSender chatService = null;
    ChatDatabase chatStore = null;

    /**
     * A single-thread executor runs queued tasks, including runAsync work, one at a time in
     * submission order. Every listener callback runs on that thread.
     */
    private ExecutorService executor = null;

    public MessageWriter(ChatSender chatService, ChatDatabase chatStore) {
        this.chatService = chatService;
        this.chatStore = chatStore;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public Future<MessageTable> submitOutgoing(String convId, MessageListener callback) {
        return executor.submit(new SendMessageTask(this, convId, callback));
    }

    public Future<MessageTable> submitIncoming(String convId, String msgId, MessageListener callback) {
        return executor.submit(new ReceiveMessageTask(this, convId, msgId, callback));
    }

    /**
     * Returns null if the create task throws or the wait is interrupted. Otherwise it returns
     * whatever saveReceivedMessage returns.
     */
    public MessageTable saveRxFragment (final String convId, final ConversationType convType, final ReceivedChatMessage message) {
        logger.info("enter saveRxFragmentToDatabase: " + message);
        Future<MessageTable> msgEntryTask =
                this.submitIncoming(convId, message.getMsgId(), new MessageListener() {
            @Override
            public void onMessageInserted(MessageTable msgEntry) {
                logger.info("Inside createRxMessageEntry on prepare. Rx msg: " + message);
                // The order number is worked out from the sender and the server timestamp, on the
                // worker thread before the row is saved.
                long lastOrderNum = chatStore.getRxMessageOrderNum(
                        convId, message.getFromUserId(), message.getSrvrTimestamp());
                // A max sequence of zero or one gives 1 part, and larger values are kept, so a max
                // sequence of 3 gives 3 parts.
                int numParts = (message.getMaxSeqNum() > 1? message.getMaxSeqNum(): 1);

                msgEntry.setFromId(message.getFromUserId());
                msgEntry.setOrderNum(lastOrderNum);
                msgEntry.setMessgeType(message.getMessgeType());
                msgEntry.setContentType(message.getContentType());
                // Body and media fields are cleared, so the first save stores only metadata.
                // saveReceivedMessage then gets the full message alongside the row.
                msgEntry.setMessage(null);
                msgEntry.setSentStatus(MessageStatus.DELIVERED);
                msgEntry.setReadStatus(MessageReadStatus.UNREAD);
                msgEntry.setMediaId(null);
                msgEntry.setMediaTag(null);
                msgEntry.setMessageTag(null);
                msgEntry.setConvType(convType);
                msgEntry.setSrvrTimestamp(message.getSrvrTimestamp());
                msgEntry.setTxTimestamp(message.getSenderTimestamp());
                msgEntry.setRxTimestamp(message.getReceiverTimestamp());
                msgEntry.setNumParts(numParts);
                msgEntry.setReadReady(false);
                msgEntry.setAddedAt(new Date());
            }

            @Override
            public void onMessageUpdated(MessageTable msgEntry) {
                logger.info("Inside createRxMessageEntry on save. Entry: " + msgEntry);
            }
        });
        MessageTable msgEntry = null;
        try {
            // Waiting here makes the second save start only after the first insert has finished on
            // the worker thread.
            msgEntry = msgEntryTask.get();
        } catch (Exception ex) {
            logger.error("Error in waiting for Rx message create task completion", ex);
            return null;
        }
        // This second save runs on the calling thread, not on the executor.
        MessageTable savedEntry = chatStore.saveReceivedMessage(msgEntry, message);
        logger.info("Saved entry. Entry" + savedEntry);
        return savedEntry;
    }

    public Future<?> runAsync(Runnable runnable) {
        return executor.submit(runnable);
    }

}
