/*
 * Builds and saves one new message row when the writer's executor runs it. call builds a row with
 * default values and passes it to the listener's onMessageInserted to fill in. It then saves the
 * row through the owner's store and calls onMessageUpdated with the saved row. Subclasses supply a
 * listener that sets direction-specific fields before handing on to the caller's listener.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageStatus;

import java.util.Date;
import java.util.concurrent.Callable;

class SaveMessageTask implements Callable {
    final MessageWriter owner;

    @Override
    public Object call() {
        return saveNewMessage();
    }

    private MessageListener callback;
    private String convId;

    public SaveMessageTask(MessageWriter owner, String convId, MessageListener callback) {
        this.owner = owner;
        this.callback = callback;
        this.convId = convId;
    }

    public MessageTable saveNewMessage() {
        MessageTable msgEntry = null;
        try {
            msgEntry = new MessageTable();
            // The id joins the current epoch milliseconds, the conversation id and the own user id
            // with underscores, for example 123_c1_u9.
            msgEntry.setMessageId( (new Date().getTime()) + "_" + convId + "_" + owner.chatService.getSelfUserId());
            msgEntry.setConvId(convId);
            msgEntry.setFromId(null);
            msgEntry.setOrderNum(0L);
            msgEntry.setDirection(null);
            msgEntry.setMessgeType(null);
            msgEntry.setContentType(MessageContentType.PLAIN_TEXT);
            msgEntry.setMessage(null);
            msgEntry.setSentStatus(MessageStatus.SETUP);
            msgEntry.setReadStatus(null);
            msgEntry.setMediaId(null);
            msgEntry.setMediaTag(null);
            msgEntry.setMessageTag(null);
            msgEntry.setConvType(null);
            msgEntry.setSrvrTimestamp(null);
            msgEntry.setTxTimestamp(null);
            msgEntry.setRxTimestamp(null);
            msgEntry.setNumParts(1);
            msgEntry.setReadReady(false);
            msgEntry.setAddedAt(new Date());

            // The save on the next step writes whatever the listener sets here. This is the last
            // point at which the row can be changed before it is stored.
            callback.onMessageInserted(msgEntry);

            owner.chatStore.saveMessage(msgEntry);

            callback.onMessageUpdated(msgEntry);
        } catch (RuntimeException ex) {
            MessageWriter.logger.error("Exception during running save message task", ex);
            throw ex;
        }
        return msgEntry;
    }



}
