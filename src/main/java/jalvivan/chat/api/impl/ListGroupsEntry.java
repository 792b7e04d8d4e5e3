/*
 * Stores a group control row with the fixed text "#list" and sends it as a SimpleMessageTask to
 * the conversation's "chat-"-prefixed address, so conversation g5 goes to "chat-g5".
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.SimpleMessageTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class ListGroupsEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final Date now;
    final String conversationId;

    /**
     * Arguments in order: owning sender, transmit timestamp, conversation id; the id is used only
     * for addressing and is not put on the row here.
     */
    ListGroupsEntry(ChatMessageSender chatMessageSender, Date date, String str) {
        this.chatMessageSender = chatMessageSender;
        this.now = date;
        this.conversationId = str;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_CTRL);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage("#list");
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.now);
    }

    /**
     * The send is the only step here; no group or conversation record is touched.
     */
    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        this.chatMessageSender.sender.sendMessage("chat-" + this.conversationId, new SimpleMessageTask(messageTable));
    }
}
