/*
 * Builds one GROUP_CHAT_UPDATE fragment announcing a cover change; the body is fixed text, so the
 * stored message text is not sent.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;
import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GroupCoverUpdateTask extends BaseTxMessage {
    private static final ChatLogger log = ChatLogger.create(GroupCoverUpdateTask.class.getSimpleName(), Level.INFO);

    public GroupCoverUpdateTask(MessageTable entry) {
        super(entry);
    }

    @Override
    public List<MessageFragment> buildFragments() {
        MessageType2 messageType = MessageType2.GROUP_CHAT_UPDATE;
        String header = buildHeader(table.getMessageId(), messageType, table.getTxTimestamp()) + ", ";
        // The fragment text is the header followed by ", Body=Updated cover", with sequence number
        // 0 and the entry's send time.
        String text = header + "Body=Updated cover";
        MessageFragment fragment = new MessageFragment(text, 0, table.getTxTimestamp(), null, null);
        fragments = new ArrayList<>();
        fragments.add(fragment);
        return fragments;
    }
}
