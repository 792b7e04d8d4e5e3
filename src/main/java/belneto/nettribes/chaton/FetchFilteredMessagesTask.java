/*
 * Fetches the page around a message like its parent, then drops every outgoing main message, so
 * only the remaining entries are bound and reported to the listener.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Iterator;
import java.util.List;

class FetchFilteredMessagesTask
        extends FetchMessagesAroundTask {
    final MessagesBaseHelper owner7;

    public FetchFilteredMessagesTask(
            MessagesBaseHelper helper, ChatMessage msg, int size,
            MessageSelectionListener listener) {
        super(helper, msg, size, listener);
        owner7 = helper;
    }


    @Override
    protected void filterMessages(List<ChatMessage> messages) {
        super.filterMessages(messages);
        if (messages != null) {
            Iterator<ChatMessage> iterator = messages.iterator();
            while (iterator.hasNext()){
                ChatMessage message = iterator.next();
                MessageDirection direction = message.getDirection();
                // Both conditions must hold: a SEND item of another message type stays, as does a
                // received main message.
                if ((direction == MessageDirection.SEND)
                        && (MessageType.MAIN_MESSAGE == message
                        .getMessgeType())) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that list.remove would raise during the loop.
                    iterator.remove();
                }
            }
        }
    }
}
