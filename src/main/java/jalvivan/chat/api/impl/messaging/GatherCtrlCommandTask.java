/*
 * Builds a single outgoing fragment for gather control commands: the shared header tagged
 * GATHER_CTRL_CMD, a comma, then "Body=" and the stored message text. The gather tasks extend this
 * class and send in this format.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;
import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class GatherCtrlCommandTask extends BaseTxMessage {
    private static final ChatLogger log = ChatLogger.create(GatherCtrlCommandTask.class.getSimpleName(), Level.INFO);
    public GatherCtrlCommandTask(MessageTable entry) {
        super(entry);
    }

    @Override
    public List<MessageFragment> buildFragments() {
        MessageType2 messageType = MessageType2.GATHER_CTRL_CMD;
        String header = buildHeader(table.getMessageId(), messageType, table.getTxTimestamp()) + ", ";
        String text = header + "Body=" + table.getMessage();
        // Sequence number 0 and the entry's send time; the receive and server timestamps are null
        // because none exists before sending.
        MessageFragment fragment = new MessageFragment(text, 0, table.getTxTimestamp(), null, null);
        fragments = new ArrayList<>();
        fragments.add(fragment);
        return fragments;
    }
}
