/*
 * Creates a new group conversation locally and announces it. onMessageInserted fills a
 * GRP_CHAT_CTRL row whose text is "#create " followed by the "chat-"-prefixed conversation id.
 * onMessageUpdated then creates the group record and adds the current user as a PRESENT member
 * under their profile display name. Finally it sends the row to "chat-manager" inside a
 * GroupCreationErrorTask that carries the database and context.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GroupCreationErrorTask;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.ProfileApi;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.util.Date;

class CreateChatRoomEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String conversationId;
    final Date now;
    final String tribeName;

    CreateChatRoomEntry(ChatMessageSender chatMessageSender, String str, Date date, String str2) {
        this.chatMessageSender = chatMessageSender;
        this.conversationId = str;
        this.now = date;
        this.tribeName = str2;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        ChatMessageSender.log.info("inside prepare for createChatRoom");
        // For a conversation id g42 the text becomes "#create chat-g42".
        String d = "#create chat-" + this.conversationId;
        table.setConvId(this.conversationId);
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_CTRL);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage(d);
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.now);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        ChatMessageSender.log.info("inside on save for createChatRoom: " + messageTable);
        this.chatMessageSender.db.createGroup(this.conversationId, ConversationType.GROUP, this.chatMessageSender.context.getSelfUserId(), this.tribeName, ChatContext.CHAT_ON);
        // createGroup has already run on the line above; the lookup uses the convId that
        // onMessageInserted put on the row, which equals conversationId.
        String memberId = this.chatMessageSender.db.getMemberRowId(messageTable.getConvId(), this.chatMessageSender.context.getSelfUserId());
        ProfileApi profile = ApiClientHolder.getInstance().getApi().getProfileApi();
        // Kept if the profile call throws: the exception goes to Utils.toErrorCode, its result is
        // ignored, and the member is still added under "Default Name".
        String displayName = "Default Name";
        try {
            displayName = profile.getMyProfile().getDisplayName();
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
        }
        this.chatMessageSender.db.addGroupMember(new GroupChatMemberTable(memberId, this.conversationId, this.chatMessageSender.context.getSelfUserId(), displayName, MemberStatus.PRESENT));
        this.chatMessageSender.sender.sendMessage("chat-manager", new GroupCreationErrorTask(messageTable, this.chatMessageSender.db, this.chatMessageSender.context));
    }
}
