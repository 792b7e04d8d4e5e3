/*
 * Outgoing message contract: build wire fragments, send, finish, and expose the message id and
 * stored row.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.MessageFragment;

import java.util.List;

public interface TxMessage {
    List<MessageFragment> buildFragments();
    void send();
    void finish();
    String getMessageId();
    MessageTable getMessageTable();
}
