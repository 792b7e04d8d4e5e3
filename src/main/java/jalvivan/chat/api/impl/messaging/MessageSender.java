/*
 * Sends outgoing messages and retransmits stored ones on one background thread, and tracks
 * messages the chat sender accepted that are not yet settled. sendMessage queues a
 * SendMessageTask. An accepted send adds the message to pendingMessages. markSendFailed or
 * removePending later take it out, and markSendFailed also runs its send hook. Construction marks
 * stored messages failed. Each retransmission broadcast does that again and then starts a
 * RetransmitTask chain, which resends stored messages one by one until the store has none left or
 * a send is refused.
 */
package jalvivan.chat.api.impl.messaging;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import iml.tribeway.R;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.MessageFragmentPack;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

@SuppressLint("UseSparseArrays")
public class MessageSender {
	final static ChatLogger LOG = ChatLogger.create(MessageSender.class.getSimpleName(), Level.INFO);

    ChatDatabase messageStore;
    ChatSender chatContext;
    /**
     * One thread runs every send and retransmit task in submission order, so those tasks never
     * overlap each other.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by message id; holds messages the chat sender accepted until markSendFailed or
     * removePending drops them. A second send with the same id replaces the earlier entry.
     */
    Map<String, TxMessage> pendingMessages = new HashMap<>();


    public MessageSender(ChatDatabase messageStore, ChatSender chatContext) {
        this.messageStore = messageStore;
        this.chatContext = chatContext;
        // Runs before the receiver is registered, so messages already in the store are marked
        // failed before any retransmission request can be handled.
        markPendingAsFailed();
        IntentFilter retransmitFilter = new IntentFilter("belneto.nettribes.START_MSG_RETRANSMISSION_ACTION");
        // From API level TIRAMISU the receiver is registered as not exported; before that, a
        // sender must hold the app's broadcast permission for its broadcast to be received.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            chatContext.getAppContext().registerReceiver(retransmitReceiver, retransmitFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            chatContext.getAppContext().registerReceiver(retransmitReceiver, retransmitFilter,
                    chatContext.getAppContext().getString(R.string.app_broadcast_permission), null);
        }
    }
    
    public void sendMessage( String recipientId, TxMessage message ) {
    	LOG.info("sendMsg: recipient id"+recipientId);
        executor.submit(new SendMessageTask(this, recipientId, message));
    }

    private BroadcastReceiver retransmitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.info("Received broadcast for retransmisssion. Starting retransmission");
            // onReceive only queues work, so it returns at once and the retransmission runs on the
            // executor thread.
            executor.submit(new InitRetransmitTask(MessageSender.this));
        }
    };

	/**
	 * Marks the stored message as failed to send and then runs the pending message's send hook
	 * before forgetting it. An id that is not pending is only logged, and its hook does not run.
	 */
	public void markSendFailed( String messageId ) {
        messageStore.markMessageSendFailed(messageId);
        LOG.info("Marking send status of message with messae id: "
                +messageId+" as "+ MessageStatus.SEND_ERROR);

        TxMessage txMsg = pendingMessages.get(messageId);
        if(txMsg == null) {
            LOG.error("Message with message id: " + messageId + " is not found in txMsgMap");
        } else {
            // The hook runs before the entry is removed; if it throws, removal is skipped and the
            // message stays pending.
            txMsg.send();
            pendingMessages.remove(messageId);
            logPendingState();
        }
	}
	
	public void removePending( String messageId ) {
        pendingMessages.remove(messageId);
        logPendingState();
	}

    final void logPendingState() {
        LOG.info("Num fragment entries in map: "+pendingMessages.size());
        LOG.info("Message id list: " + pendingMessages.keySet());
    }


	/**
	 * Resends one stored message chosen by the store: its fragments are read back, keyed by row
	 * id, and handed to the chat sender as one pack. It returns false when the store has no
	 * message or the sender refuses, which ends the RetransmitTask chain. Retransmitted messages
	 * are not added to pendingMessages.
	 */
	final boolean retransmitNext() {
        boolean success;
		MessageTable entry = messageStore.getAnyMessage();
		if( null == entry ) {
            success = false;
			LOG.info("No more unsent messages for retransmission");
		} else {
			LOG.info("Re transmitting message: " + entry);
            String messageId = entry.getMessageId();
			String convId = entry.getConvId();
			// Group conversations are addressed with a "chat-" prefix
			String recipientId = entry.getConvType().equals(ConversationType.GROUP)
							? "chat-" + convId : convId;
			// LinkedHashMap keeps the fragments in the order the store returned them.
			Map<String,MessageFragment> messageFragmentList = new LinkedHashMap<>();
			List<MessageFragmentTable> fragEntryList = messageStore.getMessageFragments(messageId);
            for( MessageFragmentTable fragEntry : fragEntryList ) {
                MessageFragment fragment = new MessageFragment(fragEntry.getMessgePart(),
                    fragEntry.getSeqNum(), fragEntry.getTxTimestamp(), fragEntry.getRxTimestamp(), fragEntry
                    .getSrvrTimestamp());
                messageFragmentList.put(fragEntry.getRowId().toString(), fragment);
            }
            MessageFragmentPack messageFragmentPack
            	= new MessageFragmentPack( messageFragmentList );
            success = chatContext.sendMessage(recipientId , messageFragmentPack );
			if(success){
                // The message is marked sent only after the chat sender accepted the pack, so a
                // refused send can be retried later.
                messageStore.markMessageSent(messageId);
            }else {
                LOG.info("Failed to send message due to no registartion.");
            }
		}
		return success;
	}
	
	/**
	 * Marks every message the store reports as pending as failed to send; an empty list does
	 * nothing.
	 */
	final void markPendingAsFailed() {
		List<MessageTable> unsentMessages = messageStore.getAllMessages();
		LOG.info("Marking initial set of pending entered/sent messages as send failure");
		for( MessageTable entry : unsentMessages ) {
			LOG.info("Marking initial set of pending send ready text msg as Send error. Msg: " + entry);
            messageStore.markMessageSendFailed(entry.getMessageId());
		}
	}
}
