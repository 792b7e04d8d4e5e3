/*
 * Stores a GRP_CHAT_UPDATES row with the fixed text "You updated cover" for a group. Once the row
 * is updated, it calls createConversation with it and sends it to the group's "chat-" address as a
 * GroupCoverUpdateTask.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GroupCoverUpdateTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class UpdateCoverEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final Date now;
    final String conversationId;

    /**
     * Arguments in order: owning sender, timestamp, group conversation id.
     */
    UpdateCoverEntry(ChatMessageSender chatMessageSender, Date date, String str) {
        this.chatMessageSender = chatMessageSender;
        this.now = date;
        this.conversationId = str;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_UPDATES);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage("You updated cover");
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.now);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        String reciverId = "chat-" + this.conversationId;
        // Runs before the send, with the row and the timestamp that onMessageInserted put on it.
        this.chatMessageSender.db.createConversation(this.conversationId, ConversationType.GROUP, messageTable, messageTable.getTxTimestamp());
        this.chatMessageSender.sender.sendMessage(reciverId, new GroupCoverUpdateTask(messageTable));
    }
}
