/*
 * Turns a stored control-command entry into a single outgoing fragment: the shared header tagged
 * CTRL_CMD, a comma, then "Body=" and the stored message text unchanged.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;
import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class CtrlCommandTask extends BaseTxMessage {
    private static final ChatLogger log = ChatLogger.create(CtrlCommandTask.class.getSimpleName(), Level.INFO);

    public CtrlCommandTask(MessageTable entry) {
        super(entry);
    }

    @Override
    public List<MessageFragment> buildFragments() {
        MessageType2 messageType = MessageType2.CTRL_CMD;
        String header = buildHeader(table.getMessageId(), messageType, table.getTxTimestamp()) + ", ";
        String text = header + "Body=" + table.getMessage();
        // For example, message "mute" becomes "<header>, Body=mute"; the fragment gets sequence
        // number 0 and the entry's send time, while the receive and server timestamps start as
        // null.
        MessageFragment fragment = new MessageFragment(text, 0, table.getTxTimestamp(), null, null);
        fragments = new ArrayList<>();
        fragments.add(fragment);
        return fragments;
    }
}
