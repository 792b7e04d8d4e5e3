/*
 * Renames a group conversation and tells the group. onMessageInserted fills a GRP_CHAT_UPDATES row
 * with the given text. onMessageUpdated reads the current group info, stores the new name, sends
 * an Android broadcast with the conversation id and new title, and calls createConversation with
 * the row. It then sends a GroupTitleUpdateTask to the group's "chat-" address carrying both the
 * new and the old name.
 */
package jalvivan.chat.api.impl;

import android.content.Intent;

import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GroupTitleUpdateTask;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

class UpdateGroupInfoEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String message;
    final Date timestamp;
    final String conversationId;
    final String titleUpdate;

    /**
     * Arguments in order: owning sender, update text, timestamp, conversation id, new title.
     */
    UpdateGroupInfoEntry(ChatMessageSender chatMessageSender, String str, Date date, String str2, String str3) {
        this.chatMessageSender = chatMessageSender;
        this.message = str;
        this.timestamp = date;
        this.conversationId = str2;
        this.titleUpdate = str3;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_UPDATES);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage(this.message);
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.timestamp);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        String reciverId = "chat-" + this.conversationId;
        // Must be read before updateConversationName on the next line, so getConvName still
        // returns the old name that GroupTitleUpdateTask receives alongside titleUpdate; renaming
        // Hikers to Climbers sends Climbers and Hikers.
        GroupInfo tripName = this.chatMessageSender.db.getGroupInfo(this.conversationId);
        this.chatMessageSender.db.updateConversationName(this.conversationId, this.titleUpdate);
        // The group's screens, as for a member's rename, take the new name now that it is stored.
        this.chatMessageSender.context.getAppContext().sendBroadcast(new Intent("belneto.nettribes.CHAT_GROUP_NAME_UPDATE")
                .putExtra("convID", this.conversationId).putExtra("newGrpChatTitle", this.titleUpdate));
        this.chatMessageSender.db.createConversation(this.conversationId, ConversationType.GROUP, messageTable, messageTable.getTxTimestamp());
        this.chatMessageSender.sender.sendMessage(reciverId, new GroupTitleUpdateTask(messageTable, this.titleUpdate, tripName.getConvName(), this.chatMessageSender.db, this.chatMessageSender.context));
    }
}
