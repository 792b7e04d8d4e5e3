/*
 * Outgoing request to leave a group, with a send hook that undoes the exit locally and a finish
 * hook that completes it. The send hook, which MessageSender runs when a send fails or is refused,
 * puts the user back as a present member and deletes the request message. It then sends an
 * exit-error broadcast and shows a toast asking the user to check the connection. The finish hook
 * marks the user not present and has the MessageWriter create a local "You left the group" update,
 * waiting for it. It then sends an exit-success broadcast whether or not that update was created.
 */
package jalvivan.chat.api.impl.messaging;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.MessageListener;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.MessageWriter;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;

import java.util.Date;
import java.util.logging.Level;

public class ExitGroupTask extends BaseTxMessage {

	static final ChatLogger log = ChatLogger.create(ExitGroupTask.class.getSimpleName(), Level.INFO);

	ChatDatabase messageStore;
	ChatSender chatContext;
	private MessageWriter creationErrorTask;

	public ExitGroupTask(MessageTable entry, ChatDatabase messageStore, ChatSender chatContext,
			MessageWriter creationErrorTask) {
		super(entry);
		this.messageStore = messageStore;
		this.chatContext = chatContext;
		this.creationErrorTask = creationErrorTask;
	}

	@Override
	public void send() {
		super.send();
		log.info(("Handling on send failure"));
		// Restores this user's membership in the conversation, since the exit request did not get
		// through.
		messageStore.markMemberPresent(table.getConvId(), chatContext.getSelfUserId());
        messageStore.deleteMessage(getMessageId());
        log.info(("Sending broadcast to inform exit group error"));

        Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_EXIT_ERROR");
        intent.setPackage(chatContext.getAppContext().getPackageName());
        Bundle extras = new Bundle();
        extras.putString("convID", table.getConvId());
        intent.putExtras(extras);
        chatContext.getAppContext().sendBroadcast(intent);
        // The cast requires the application context to be an NApplication; any other context type
        // throws ClassCastException here, after the broadcast has already gone out.
        NApplication appcontext = (NApplication) chatContext.getAppContext();
        appcontext.showUiText("Please check your internet connection", MessageType2.TOAST, -1, true, false);
    }
    
    @Override
    public void finish() {
		super.finish();
        log.info(("Handling on delivered to server"));
        messageStore.markMemberNotPresent(table.getConvId(), chatContext.getSelfUserId());
        // Writer callbacks: the first fills the new entry as a plain-text group update from this
        // user, with no media, the exit request's conversation type and the current time; the
        // second creates the conversation record, using the saved entry and its timestamp.
        MessageListener listener = new MessageListener() {

            @Override
            public void onMessageInserted(MessageTable msgTable) {
                log.info("User exited message entry - On prepare: " + msgTable);
                msgTable.setFromId(chatContext.getSelfUserId());
                msgTable.setMessgeType(MessageType.GRP_CHAT_UPDATES);
                msgTable.setContentType(MessageContentType.PLAIN_TEXT);
                String text = "You left the group";
                msgTable.setMessage(text);
                msgTable.setMediaTag(null);
                msgTable.setConvType(table.getConvType());
                msgTable.setTxTimestamp(new Date());
            }

            @Override
            public void onMessageUpdated(MessageTable entry) {
                log.info("User exited message entry - On save: " + entry);
                messageStore.createConversation(entry.getConvId(), entry.getConvType(), entry, entry.getTxTimestamp());
            }
        };
        try {
            // get() blocks until the writer's future completes, so the success broadcast follows
            // the update message. Any failure, including an interrupt, is only logged and the
            // broadcast below still goes out.
            creationErrorTask.submitOutgoing(table.getConvId(), listener).get();
            log.info("Added group chat update meesage to say user exited ");
        } catch (Exception e) {
            log.info("Exception in creating message to say that user exited the group", e);
        }
        log.info("Sending broadcast to inform exit group success");
        Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_EXIT_SUCCESS");
        intent.setPackage(chatContext.getAppContext().getPackageName());
        Bundle extras = new Bundle();
        extras.putString("convID", table.getConvId());
        intent.putExtras(extras);
        chatContext.getAppContext().sendBroadcast(intent);
    }
}
