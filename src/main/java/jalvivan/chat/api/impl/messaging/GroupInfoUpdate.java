package jalvivan.chat.api.impl.messaging;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;

import java.util.logging.Level;

/**
 * Runs the base send, marks the member with the given id not present in the conversation, deletes
 * this message, then broadcasts a conversation info update.
 */
public class GroupInfoUpdate extends BaseTxMessage {
    private static final ChatLogger LOG = ChatLogger.create(GroupInfoUpdate.class.getSimpleName(), Level.INFO);
    private ChatSender contextHolder;
    private ChatDatabase chatStore;
    private String groupId;

    public GroupInfoUpdate(MessageTable table, String groupId,ChatDatabase chatStore,ChatSender contextHolder) {
        super(table);
        this.groupId = groupId;
        this.chatStore = chatStore;
        this.contextHolder = contextHolder;
    }

    @Override
    public void send() {
        super.send();
        // The member with this id is marked not present through markMemberNotPresent, keyed by the
        // conversation id of this message.
        chatStore.markMemberNotPresent(table.getConvId(),groupId);
        chatStore.deleteMessage(getMessageId());

        LOG.info("Sending broadcast for updating conv info ");

        // Receivers pick the conversation from the "convID" extra, so the key string must match on
        // both sides.
        Intent intent =new Intent("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE");
        Bundle bundle = new Bundle();
        bundle.putString("convID", table.getConvId());
        intent.putExtras(bundle);

        contextHolder.getAppContext().sendBroadcast(intent);


        // Sending a Internet Error toast message
        ((NApplication)contextHolder.getAppContext()).showUiText("Please check your internet connection",
                MessageType2.TOAST, -1, true, false);
    }
}
