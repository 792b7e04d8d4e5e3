/*
 * Fills a newly inserted message row as a read, plain-text gather update notice from one sender.
 * The conversation type, both timestamps, the conversation id and the store all come from the
 * GatherCommandHandler passed in. The update callback only logs the entry.
 */
package jalvivan.chat.api.impl.event;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

/**
 * Fills in the message entry that records a gather request.
 */
class BClosure implements MessageListener {
    final GatherCommandHandler owner;

    final String senderId;

    final String mediaTag;

    BClosure(GatherCommandHandler owner, String senderId, String mediaTag) {
        this.owner = owner;
        this.senderId = senderId;
        this.mediaTag = mediaTag;
    }

    @Override
    public void onMessageInserted(MessageTable entry) {
        // The sender id sits between two private-use characters, the same pair the group info
        // notices put around sender names.
        final String infoMessage = "Gather request from \uf200 " + senderId + " \uf201";
        ConversationType convType = ConversationType.INDIVIDUAL;
        if (owner.isGroupChat) {
            convType = ConversationType.GROUP;
        }
        // Both values are turned into Dates through longValue, so a null timestamp on the owner
        // would throw here.
        Date txTimestamp = new Date(owner.messageElements.timestamp.longValue());
        Date serverTimestamp = new Date(owner.messageElements.srvrTimestamp.longValue());
        entry.setFromId(senderId);
        entry.setMessgeType(MessageType.GATHER_UPDATES);
        entry.setContentType(MessageContentType.PLAIN_TEXT);
        entry.setMessage(infoMessage);
        entry.setMediaTag(mediaTag);
        entry.setConvType(convType);
        entry.setReadReady(true);
        // The notice is stored as already read and ready to read, with the receive time set to the
        // current moment.
        entry.setReadStatus(MessageReadStatus.READ);
        entry.setTxTimestamp(txTimestamp);
        entry.setRxTimestamp(new Date());
        entry.setSrvrTimestamp(serverTimestamp);
        // The order number is worked out from this sender and the server timestamp. The store is
        // queried while the insert callback is still running.
        entry.setOrderNum(owner.store.getRxMessageOrderNum(owner.conversationId, senderId, serverTimestamp));
    }


    @Override
    public void onMessageUpdated(MessageTable entry) {
        GatherCommandHandler.log.info("User exited message entry - On save: " + entry);
    }

}
