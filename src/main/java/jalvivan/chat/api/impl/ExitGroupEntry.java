/*
 * Stores a group control row with the fixed text "#exit  WTS" for the given conversation and sends
 * it to the group's "chat-"-prefixed address inside an ExitGroupTask.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.ExitGroupTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class ExitGroupEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String conversationId;
    final Date now;

    /**
     * Arguments in order: owning sender, group conversation id, transmit timestamp.
     */
    ExitGroupEntry(ChatMessageSender chatMessageSender, String str, Date date) {
        this.chatMessageSender = chatMessageSender;
        this.conversationId = str;
        this.now = date;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        ChatMessageSender.log.info("inside on prepare for exitGroup");
        table.setConvId(this.conversationId);
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_CTRL);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage("#exit  WTS");
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.now);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        ChatMessageSender.log.info("inside on save for exitGroup: " + messageTable);
        // Besides the row, the task receives the database, the context and uploadHandler; the
        // message text is sent as stored.
        this.chatMessageSender.sender.sendMessage("chat-" + this.conversationId, new ExitGroupTask(messageTable, this.chatMessageSender.db, this.chatMessageSender.context, this.chatMessageSender.uploadHandler));
    }
}
