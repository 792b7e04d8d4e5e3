/*
 * Records a user-left-group event, parsed the same way as a join. The conversation id comes from
 * the sender id, the user id from characters 2 to 17 of the message text, and the timestamp from
 * the message's server fields. Unless a message with that conversation and timestamp already
 * exists, it stores a group-update text, marks the member not present and broadcasts a member-info
 * update intent. Unlike the join path, it does no profile or group lookup and runs synchronously
 * through handle().
 */
package jalvivan.chat.api.impl.event;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.MessageWriter;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.contentprovider.ApiClientHolder;

import java.util.Date;
import java.util.logging.Level;

public class UserLeftHandler {
	
	private static final ChatLogger logger = ChatLogger.create(UserLeftHandler.class.getSimpleName(), Level.INFO);

	private ChatSender chatClient;
	private String senderId;
	private String messageText;
	private ChatDatabase store;
	private MessageWriter messageDispatcher;
	private ApiClientHolder contentProvider;
	
	public UserLeftHandler(String senderId, String messageText, ChatSender chatClient, ChatDatabase store,
			MessageWriter messageDispatcher) {
		
		this.senderId = senderId;
		this.messageText = messageText;
		this.chatClient = chatClient;
		this.store = store;
		this.messageDispatcher = messageDispatcher;
	}
	
	/**
	 * Runtime errors are logged with the raw message and sender id and then rethrown, so the
	 * caller still sees failures such as an index error from malformed input.
	 */
	public void handle() {
		try {
			processLeave();
		} catch (RuntimeException exc) {
			logger.error("Exception during user left: " + messageText + ", sender id: " + senderId, exc);
			throw exc;
		}
	}
	
	/**
	 * A null sender or message, or a missing ApiClientHolder instance, ends processing with only a
	 * log line.
	 */
	private void processLeave() {
		if (null == senderId || null == messageText) {
			logger.error("senderId or message is null. senderId: " + senderId + ", message: " + messageText);
			return;
		}

		contentProvider = ApiClientHolder.getInstance();
		if (null == contentProvider) {
			logger.error("Web client is null");
			return;
		}

		// Uses the second dash-separated segment of the sender id; this throws if there is no
		// dash.
		String convId = senderId.split("-")[1].toString();
		String firstUserId = messageText.substring(2, 18);
		logger.info("Id of the user who left the group" + firstUserId);

		String self = chatClient.getSelfUserId();
		Long receivedTime = (new Date()).getTime();
		String messageString;

		// The self and other-user cases differ only in the stored text; neither touches the group
		// entry.
		if (firstUserId.equals(self)) {
			// Inform the apps that self user has left this group
			logger.info("Self user left group");
			messageString = "You left the group";
		} else {
			logger.info("Other user left group");
			messageString = "\uf200 " + firstUserId + " \uf201 left the group";
		}

		logger.info("MessageString : " + messageString);

		// Falls back to local time when either server field is absent or unparsable, so the
		// duplicate check only matches redeliveries that carry server time.
		long received = parseServerTimestamp(messageText);
		if (0 == received)
			received = receivedTime;

		// Check if message with this timestamp is already present in DB
		if (null != store.findMessage(convId, convId, new Date(received))) {
			logger.info("Message with convId: " + convId + ", fromId (convId): " + convId + ", timestamp: " +
					new Date(received) + " is already present in message table");
		} else {
			ReceivedChatMessage rxMsg = new ReceivedChatMessage(null, convId,
					MessageType.GRP_CHAT_UPDATES, MessageContentType.PLAIN_TEXT, messageString, null,
					new Date(receivedTime), new Date(received), 1, 1);

			logger.info("RxMsg: " + rxMsg);
			messageDispatcher.saveRxFragment(convId, ConversationType.GROUP, rxMsg);

			// The member is marked not present after the update message is saved and before the
			// broadcast.
			store.markMemberNotPresent(convId, firstUserId);

			// Uses the same intent action and "convID" extra as the join handler.
			Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE");
			Bundle bundle = new Bundle();
			bundle.putString("convID", convId);
			intent.putExtras(bundle);
			chatClient.getAppContext().sendBroadcast(intent);
		}
	}

	// Reads the SRV_UTC and SRV_MS fields of the message; returns 0 if either is missing
	private long parseServerTimestamp(String messageString) {
		long timestamp = 0;

		String timeStampSecs = null;
		String timeStampMsecs = null;

		// Scans comma-separated pieces for SRV_UTC and SRV_MS "key=value" entries:
		// "...,SRV_UTC=12,SRV_MS=345" yields 12345 through toMillis.
		String[] serverTimeStampStr = messageString.split(",");


		for (int i = 0; i < serverTimeStampStr.length; i++) {
			if (serverTimeStampStr[i].toString().contains("SRV_UTC")) {
				String[] fields = serverTimeStampStr[i].toString().split("=");
				if (2 == fields.length)
					timeStampSecs = fields[1];
				logger.debug("Timestamp from server in seconds " + timeStampSecs);

			} else if (serverTimeStampStr[i].toString().contains("SRV_MS")) {
				String[] fields = serverTimeStampStr[i].toString().split("=");
				if (2 == fields.length)
					timeStampMsecs = fields[1];
				logger.debug("Timestamp from server in millisecs " + timeStampMsecs);
			}
		}

		if (null != timeStampSecs && null != timeStampMsecs) {
			timestamp = toMillis(timeStampSecs, timeStampMsecs);
		}

		return timestamp;
	}
	
	private long toMillis(String secs, String msecs) {
		long timestamp = 0;

		try {
			// A non-numeric field leaves 0, which processLeave treats as no server time.
			timestamp = Long.parseLong(secs) * 1000 + Long.parseLong(msecs);
		} catch (RuntimeException exc) {
		}

		return timestamp;
	}
}
