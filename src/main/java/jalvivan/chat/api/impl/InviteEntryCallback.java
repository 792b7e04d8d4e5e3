/*
 * Handles the visible chat entry that accompanies a gather invite. It writes a fixed notice,
 * tagged with the invited media id, into the row. Once the row is updated, it reorders the
 * conversation in the database. GatherSendOps.createMediaMessage submits it after the invite
 * command and waits for the resulting row.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class InviteEntryCallback implements MessageListener {

    final GatherSendOps owner;
    final ChatMediaTable mediaTable;
    final ConversationType convType;
    final Date timestamp;
    final String conversationId;

    InviteEntryCallback(final GatherSendOps owner, final ChatMediaTable mediaTable,
                        final ConversationType convType, final Date timestamp, final String conversationId) {
        super();
        this.owner = owner;
        this.mediaTable = mediaTable;
        this.convType = convType;
        this.timestamp = timestamp;
        this.conversationId = conversationId;
    }

    @Override
    public void onMessageInserted(final MessageTable messageEntry) {
        messageEntry.setFromId(this.owner.session.getSelfUserId());
        // Unlike the command rows, this one is typed GATHER_UPDATES and holds fixed text, and it
        // points to the invited media through the media tag set from mediaTable.
        messageEntry.setMessgeType(MessageType.GATHER_UPDATES);
        messageEntry.setContentType(MessageContentType.PLAIN_TEXT);
        messageEntry.setMessage("Gather request from you");
        messageEntry.setMediaTag(mediaTable.getMediaId());
        messageEntry.setConvType(this.convType);
        messageEntry.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(final MessageTable messageEntry) {
        GatherSendOps.log.info("User exited message entry - On save: " + messageEntry);
        // Once the entry is saved, the conversation is moved to the top of the order, keyed by
        // conversation id rather than gather id.
        owner.gatherManager.updateConversationOrder(this.conversationId);
    }
}
