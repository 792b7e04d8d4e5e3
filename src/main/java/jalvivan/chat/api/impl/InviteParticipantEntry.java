/*
 * Adds a user to a group conversation and tells the group. onMessageInserted fills a GRP_CHAT_CTRL
 * row with the given invite text. onMessageUpdated looks up the member row id and adds the invited
 * user as a PRESENT member under their profile display name. It then sends the row to the group's
 * "chat-" address in a GroupInfoUpdate that also carries the invited user id.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.messaging.GroupInfoUpdate;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.ProfileApi;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.util.Date;

class InviteParticipantEntry implements MessageListener {

    final ChatMessageSender chatMessageSender;
    final String inviteMessage;
    final Date now;
    final String conversationId;
    final String userId;

    /**
     * Arguments in order: owning sender, invite text, timestamp, group conversation id, invited
     * user id.
     */
    InviteParticipantEntry(ChatMessageSender chatMessageSender, String str, Date date, String str2, String str3) {
        this.chatMessageSender = chatMessageSender;
        this.inviteMessage = str;
        this.now = date;
        this.conversationId = str2;
        this.userId = str3;
    }

    @Override
    public void onMessageInserted(MessageTable table) {
        ChatMessageSender.log.info("inside on prepare for inviteParticipant");
        table.setFromId(this.chatMessageSender.context.getSelfUserId());
        table.setMessgeType(MessageType.GRP_CHAT_CTRL);
        table.setContentType(MessageContentType.PLAIN_TEXT);
        table.setMessage(this.inviteMessage);
        table.setConvType(ConversationType.GROUP);
        table.setTxTimestamp(this.now);
    }

    @Override
    public void onMessageUpdated(MessageTable messageTable) {
        ChatMessageSender.log.info("inside on save for inviteParticipant: " + messageTable);
        // Uses the constructor's conversationId and userId, not values read from the row.
        String memberId = this.chatMessageSender.db.getMemberRowId(this.conversationId, this.userId);
        ProfileApi profile = ApiClientHolder.getInstance().getApi().getProfileApi();
        // Kept when the profile lookup for userId throws: the error goes to Utils.toErrorCode and
        // is otherwise dropped, so the member is still added under "Default Name".
        String displayName = "Default Name";
        try {
            displayName = profile.getProfile(this.userId).getDisplayName();
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
        }
        this.chatMessageSender.db.addGroupMember(new GroupChatMemberTable(memberId, this.conversationId, this.userId, displayName, MemberStatus.PRESENT));
        this.chatMessageSender.sender.sendMessage("chat-" + this.conversationId, new GroupInfoUpdate(messageTable, this.userId, this.chatMessageSender.db, this.chatMessageSender.context));
    }
}
