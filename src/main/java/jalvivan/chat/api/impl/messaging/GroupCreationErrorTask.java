/*
 * MessageSender calls send() both when a pending message is marked failed and when the chat sender
 * refuses it, so this roll-back runs in either case. It runs after super.send(), and the entry's
 * conversation id selects the group.
 */
package jalvivan.chat.api.impl.messaging;

import android.content.Intent;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;

import java.util.logging.Level;

/**
 * Group creation message whose send hook deletes the group's members, group info and this
 * message, and tells the UI that creation failed.
 */
public class GroupCreationErrorTask extends BaseTxMessage {
    private static final ChatLogger log = ChatLogger.create(GroupCreationErrorTask.class.getSimpleName(), Level.INFO);
    private ChatDatabase messageStore;
    private ChatSender chatContext;

    public GroupCreationErrorTask(MessageTable entry, ChatDatabase messageStore,
                                  ChatSender chatContext) {
        super(entry);
        this.messageStore = messageStore;
        this.chatContext = chatContext;
    }

    @Override
    public void send() {
        super.send();
        messageStore.deleteGroupMembers(table.getConvId());
        messageStore.deleteGroupInfo(table.getConvId());
        // The message is removed last, after the group's member rows and info are gone.
        messageStore.deleteMessage(getMessageId());
        log.info("Sending broadcast for send message failed");
        // The broadcast carries no extras, so receivers learn only that a creation failed, not
        // which group; it stays within the app's package.
        Intent intent = new Intent("belneto.nettribes.GROUP_CREATION_ERROR");
        intent.setPackage(chatContext.getAppContext().getPackageName());
        chatContext.getAppContext().sendBroadcast(intent);
    }
}
