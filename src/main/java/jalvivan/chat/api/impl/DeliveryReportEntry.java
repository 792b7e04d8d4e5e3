/*
 * Stores and sends a RESPONSE message carrying delivery report text, for either conversation type.
 * onMessageInserted fills the row from the constructor values, and onMessageUpdated sends it as a
 * BasicMessageTask.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.BasicMessageTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class DeliveryReportEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String deliveryReportMessage;
    final ConversationType conversationType;
    final Date messageTimeStamp;
    final String conversationId;

    /**
     * Arguments in order: owning sender, report text, conversation type, timestamp, conversation
     * id.
     */
    DeliveryReportEntry(ChatMessageSender chatMessageSender, String str, ConversationType conversationType, Date date, String str2) {
        this.chatMessageSender = chatMessageSender;
        this.deliveryReportMessage = str;
        this.conversationType = conversationType;
        this.messageTimeStamp = date;
        this.conversationId = str2;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.RESPONSE);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage(this.deliveryReportMessage);
        table.setConvType(this.conversationType);
        table.setTxTimestamp(this.messageTimeStamp);
        ChatMessageSender.log.info("Delivery report prepare entry: " + table);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        ChatMessageSender.log.info("Delivery report on save entry: " + messageTable);
        String reciverId = this.conversationId;
        // Group conversations are addressed by the conversation id with a "chat-" prefix and
        // individual ones by the id itself, so group g7 goes to "chat-g7" and individual u3 to
        // "u3".
        if (this.conversationType.equals(ConversationType.GROUP)) {
            reciverId = "chat-" + reciverId;
        }
        this.chatMessageSender.sender.sendMessage(reciverId, new BasicMessageTask(messageTable));
    }
}
