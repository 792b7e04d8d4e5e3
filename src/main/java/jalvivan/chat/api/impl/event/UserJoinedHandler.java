/*
 * Records a user-joined-group event. It takes the conversation id from the sender id and the
 * joining user's id from fixed positions in the message text, then looks up that user's display
 * name. When the joiner is this client's own user, it also creates or refreshes the group entry.
 * It then stores a group-update text message, writes the member as present and broadcasts a
 * member-info update intent. All three steps are skipped when a message with the same conversation
 * and timestamp already exists or the profile lookup failed. It runs as a Runnable, and run() logs
 * and swallows every exception.
 */
package jalvivan.chat.api.impl.event;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.MessageWriter;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.MemberStatus;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;
import jalvivan.nettribes.api.ChatGroupLookup;
import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

import java.util.Date;
import java.util.logging.Level;

public class UserJoinedHandler implements Runnable {
	
	private static final ChatLogger logger = ChatLogger.create(UserJoinedHandler.class.getSimpleName(), Level.INFO);
	
	private ChatSender chatClient;
	private String senderId;
	private String messageText;
	private ChatDatabase store;
	private MessageWriter messageDispatcher;
	private ApiClientHolder contentProvider;
	/**
	 * Set by resolveDisplayName when the profile lookup fails; it suppresses the message, member
	 * row and broadcast for that run.
	 */
	private boolean invalidUser = false;

	public UserJoinedHandler(ChatSender chatClient, String senderId, String messageText, ChatDatabase store,
			MessageWriter messageDispatcher) {
		
		this.chatClient = chatClient;
		this.senderId = senderId;
		this.messageText = messageText;
		this.store = store;
		this.messageDispatcher = messageDispatcher;
	}
	
	@Override
	public void run() {
		// Catches Exception, so malformed input, such as a sender id without a dash or message
		// text shorter than 18 characters, ends the run with only a log entry.
		try {
			handleJoin();
		} catch (Exception exc) {
			logger.error("Exception during user joined: " + messageText + ", sender id: " + senderId, exc);
		}
	}
	
	private void handleJoin() {
		// Reset first because the field outlives a call, so a second run of the same instance
		// starts clean.
		invalidUser = false;
		if (null == senderId || null == messageText) {
			logger.error("senderId or message is null. senderId: " + senderId + ", message: " + messageText);
			return;
		}
		contentProvider = ApiClientHolder.getInstance();

		if (null == contentProvider) {
			logger.error("Web client is null");
			return;
		}

		// Takes the second dash-separated piece: for sender id "a-b-c" the conversation id is "b".
		// Without a dash this throws ArrayIndexOutOfBoundsException.
		String convId = senderId.split("-")[1].toString();
		// The user id is the 16 characters at indices 2 through 17 of the message text.
		String firstUserId = messageText.substring(2, 18);
		logger.info("Id of the user who joined the group" + firstUserId);

		String self = chatClient.getSelfUserId();
		Long receivedTime = (new Date()).getTime();

		// Must run before the invalidUser check below, because this lookup is what sets the flag;
		// it runs for the self user too.
		String firstName = resolveDisplayName(firstUserId);
		String messageString;

		if (firstUserId.equals(self)) {
			// Inform the apps that self user has joined this group
			try {
				// If the group lookup fails, or the name is missing or equal to convId, the whole
				// event is abandoned, so no "You were added" message is stored.
				createOrUpdateGroup(convId);    //group entry
			} catch (RuntimeException e) {
				logger.error("Returning with out handling. Reason: " + e.getMessage());
				return;
			}
			messageString = "You were added";
		} else {
			messageString = "\uf200 " + firstUserId + " \uf201 joined the group";

		}

		logger.info("MessageString : " + messageString);
		// Prefers the server's timestamp. Without a usable SRV_UTC/SRV_MS pair it falls back to
		// local receipt time, and a redelivered event then gets a new time that the duplicate
		// check below does not match.
		long received = parseServerTimestamp(messageText);
		if (0 == received)
			received = receivedTime;

		// Check if message with this timestamp is already present in DB
		if (null != store.findMessage(convId, convId, new Date(received))) {
			logger.info("Message with convId: " + convId + ", fromId (convId): " + convId + ", timestamp: " +
					new Date(received) + " is already present in message table");
		} else {
			logger.info("is user valid : " + !invalidUser);
			if(!invalidUser) {
				// The first date is the local receipt time; the second is the server time when one
				// was parsed, otherwise the same local time.
				ReceivedChatMessage rxMsg = new ReceivedChatMessage(null, convId,
						MessageType.GRP_CHAT_UPDATES, MessageContentType.PLAIN_TEXT, messageString, null,
						new Date(receivedTime), new Date(received), 1, 1);

				logger.info("RxMsg: " + rxMsg);
				messageDispatcher.saveRxFragment(convId, ConversationType.GROUP, rxMsg);

				storeMember(convId, firstUserId, firstName);

				// The broadcast goes out only after both the message and the member row are
				// written, and it carries the conversation id under the key "convID".
				Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE");
				Bundle bundle = new Bundle();
				bundle.putString("convID", convId);
				intent.putExtras(bundle);
				chatClient.getAppContext().sendBroadcast(intent);
			}
		}
	}

	private void storeMember(String convId, String firstUserId, String name) {
		logger.debug("User Id of new group member: " + firstUserId);

		// Looks up the row id for this conversation and user pair, then builds the row with status
		// PRESENT and passes it to addGroupMember.
		String mKey = store.getMemberRowId(convId, firstUserId);
		GroupChatMemberTable table = new GroupChatMemberTable(mKey, convId, firstUserId, name, MemberStatus.PRESENT);
		store.addGroupMember(table);
	}

	/**
	 * On any RuntimeException from the profile API, the name falls back to "Default Name" and
	 * invalidUser is set, which stops the join from being recorded.
	 */
	private String resolveDisplayName(String firstUserId) {
		ProfileApi api = contentProvider.getApi().getProfileApi();
		String displayName = null;
		try {
			displayName = api.getProfile(firstUserId).getDisplayName();
		} catch (RuntimeException e1) {
			Utils.toErrorCode(e1);
			displayName = "Default Name";
			logger.error("Default Name Was ADDED! Skipping DB Entry");
			invalidUser = true;
		}

		return displayName;
	}

	private void createOrUpdateGroup(String convId) {
		String groupName = null;

		ChatGroupLookup chatGroupLookup = contentProvider.getApi().getChatGroupLookup();
		try {
			// The lookup uses only the part of convId before the first underscore: "g1_x" is
			// looked up as "g1". Lookup errors leave the name null.
			groupName = chatGroupLookup.findChatGroup(convId.split("_")[0]).getName();
		} catch (RuntimeException e1) {
			Utils.toErrorCode(e1);
			groupName = null;
		}

		// Throws, and handleJoin catches it, when the name is missing or merely repeats the
		// conversation id.
		if (null == groupName || convId.equals(groupName)) {
			String errString = "Group name is null or grou id is and group name are same, Group name: " + groupName + 
					", conv Id: " + convId;
			logger.warn(errString);
			throw new RuntimeException(errString);
		}

		logger.debug("Group Name: " + "StoreMemberJoinedInfoService " + groupName);

		// Store group details in DB
		GroupInfo groupInfo = store.getGroupInfo(convId);
		// A new group gets no owner and starts in CHAT_ON; an existing group keeps its owner and
		// chat context and only its name is refreshed.
		if (null == groupInfo) {
			store.createGroup(convId, ConversationType.GROUP, null, groupName, ChatContext.CHAT_ON);
		} else {
			store.createGroup(convId, ConversationType.GROUP, groupInfo.getOwnerId(), groupName,
					groupInfo.getChatContext());
		}

	}

	private long toMillis(String secs, String msecs) {
		long timestamp = 0;

		try {
			// Seconds are scaled to milliseconds and the millisecond field is added: "12" and
			// "345" give 12345. A non-numeric part yields 0, which the caller treats as missing.
			timestamp = Long.parseLong(secs) * 1000 + Long.parseLong(msecs);
		} catch (RuntimeException exc) {
		}

		return timestamp;
	}

	// Reads the SRV_UTC and SRV_MS fields of the message; returns 0 if either is missing
	private long parseServerTimestamp(String messageString) {
		long timestamp = 0;

		String timeStampSecs = null;
		String timeStampMsecs = null;

		// Each comma-separated piece containing SRV_UTC or SRV_MS is split on "=". A piece that
		// does not split into exactly two parts leaves that value unset, and if a key appears in
		// several pieces the last one wins.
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

}
