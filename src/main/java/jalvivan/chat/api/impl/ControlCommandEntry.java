/*
 * Builds and sends a one-to-one control command message. onMessageInserted stamps the row with the
 * own user id, CTRL_CMD type, plain-text content, the command text and the given timestamp.
 * onMessageUpdated then hands that row to the sender as a CtrlCommandTask addressed to
 * recipientUserId, which is used as given with no "chat-" prefix.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.CtrlCommandTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class ControlCommandEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String commandMessage;
    final Date timestamp;
    final String recipientUserId;

    /**
     * Arguments in order: owning sender, command text, transmit timestamp, recipient user id.
     */
    ControlCommandEntry(ChatMessageSender chatMessageSender, String str, Date date, String str2) {
        this.chatMessageSender = chatMessageSender;
        this.commandMessage = str;
        this.timestamp = date;
        this.recipientUserId = str2;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.CTRL_CMD);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage(this.commandMessage);
        table.setConvType(ConversationType.INDIVIDUAL);
        table.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        this.chatMessageSender.sender.sendMessage(this.recipientUserId, new CtrlCommandTask(messageTable));
    }
}
