/*
 * Marks one outgoing main message as delivered to its recipient and tells the app by broadcast.
 * The conversation id and the two epoch-millisecond times are fixed at construction. run() looks
 * up the stored message, writes the delivered status and receive time back through the handler's
 * DAO, then broadcasts an action chosen by content type. It uses the handler's logger, DAO and
 * context fields.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

/**
 * Runs synchronously when called from IncomingChatHandler. It is a Runnable, so it could also be
 * handed to an executor.
 */
class DeliveryReportTask implements Runnable {
    private String convId;
    private Date txTimestamp, rxTimestamp;
    final IncomingChatHandler handler;

    public DeliveryReportTask(IncomingChatHandler handler, String convId, long tx, long rx) {
        this.handler = handler;
        this.convId = convId;
        this.txTimestamp = new Date(tx);
        this.rxTimestamp = new Date(rx);
    }

    @Override
    public void run() {
        // The echoed send timestamp is the key for the lookup. A missing entry or a non-main
        // message ends the run before anything is written or broadcast.
        MessageTable entry = handler.messageDao.findMessageBefore(convId, txTimestamp);
        if (null == entry){
            handler.log.warn("Received response for a missing message. ConvId: " + convId + ", Tx Msg timestamp: " + txTimestamp);
            return;
        }
        if (!entry.getMessgeType().equals(MessageType.MAIN_MESSAGE)){
            handler.log.error("Received delivery report for message other than main message");
            return;
        }
        entry.setSentStatus(MessageStatus.DELIVERED);
        entry.setRxTimestamp(rxTimestamp);
        handler.messageDao.updateMessage(entry);

        Intent intent;
        if (MessageContentType.PLAIN_TEXT.equals(entry.getContentType())) {
            handler.log.info("sending broadcast for delivery report of msg: " + convId);
            intent = new Intent("belneto.nettribes.MSG_DELIVERED_TO_RCVR");
        } else {
            handler.log.info("sending broadcast for delivery report of media: " + convId);
            intent = new Intent("belneto.nettribes.MEDIA_DELIVERED_TO_RCVR");
        }
        Bundle dataBundle = new Bundle();
        dataBundle.putString("convID",convId);
        // The extra key says call id, but the value is the message id. This matches the server-ack
        // broadcast in IncomingChatHandler.
        dataBundle.putString("CallId", entry.getMessageId());
        intent.putExtras(dataBundle);
        handler.context.getAppContext().sendBroadcast(intent);
    }
}
