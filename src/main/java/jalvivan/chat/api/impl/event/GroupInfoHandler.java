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
import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.contentprovider.ApiClientHolder;

import java.util.Date;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles messages that are informational alone in nature which leave a
 * trace that a particular action was taken within the conversation.
 */
public class GroupInfoHandler {

	private static final ChatLogger log = ChatLogger.create(GroupInfoHandler.class.getSimpleName(), 
																									Level.INFO);
	private String convId;
	private String senderName;
	private String infoText;
	private Date timestamp, serverTimestamp;
	private ChatDatabase chatApi;
	private ChatSender appHost;
	private MessageWriter messageStore;
    private String tribeId;
    private TribeContentApi coverCache;

	public GroupInfoHandler(String convId, String senderName, String messageStr, 
														Date timestamp, Date serverTimestamp,
														ChatDatabase chatApi, ChatSender appHost, 
														MessageWriter messageStore) {
		this.convId = convId;
		this.senderName = senderName;
		this.infoText = messageStr;
		this.timestamp = timestamp;
		this.serverTimestamp = serverTimestamp;
		this.chatApi = chatApi;
		this.appHost = appHost;
		this.messageStore = messageStore;
        // The tribe id is the text before the first underscore. An id without an underscore yields
        // the whole convId, and a null convId throws.
        tribeId = convId.split("_")[0];
        // Looks up the shared API client, so that client must be set up before any handler is
        // built.
        coverCache = ApiClientHolder.getInstance().getApi().getTribeContentApi();
	}

	/**
	 * Send info message to UI as simple plain text message that fits in with 
	 * the flow of communication. These messages primarily exist to inform the
	 * user of the actions performed by other group members in the conversation.
	 */
	public void handleInfoMessage() {
		// Cover updates are tested before title updates. Leading whitespace is allowed, and the
		// rest of the text is ignored.
		Pattern p = Pattern.compile("^\\s*Updated cover");
		Matcher m = p.matcher(infoText);
		if(m.find()) { 
			handleCoverUpdate();
			return;
		}
		p = Pattern.compile("^\\s*Updated title");
		m = p.matcher(infoText);
		if(m.find()) { 
			handleTitleUpdate();
			return;
		}
		// Unsupported info message type
		log.error("Info message of un supported type was received. Message String: "
						+ infoText);
	}

	private void handleCoverUpdate() {
		String infoMessage = "\uf200 " + senderName + " \uf201" + " updated cover";
        // Both the API-side cover cache and the app-side cover cache are cleared before the
        // message is stored and announced.
        coverCache.evictTribe(tribeId);
        appHost.flushTribeCoverCache(tribeId);
		final ReceivedChatMessage chatMessage = new ReceivedChatMessage(null,
											senderName, MessageType.GRP_CHAT_UPDATES,//Message Type 
											MessageContentType.PLAIN_TEXT, // message category
											infoMessage,// message String
											timestamp, // Date when msg is created in sender phn
											new Date(),//Date at which this msg is created in reciever phn 
											serverTimestamp, //Date which we get from server
											1,//message Order 
											1);//read status
			log.info("Group chat updte message: " + chatMessage);
		// The message is stored before the broadcast, so receivers of the broadcast can read it
		// back.
		messageStore.saveRxFragment(convId, ConversationType.GROUP, chatMessage);
		Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_COVER_UPDATE");
		Bundle bundle = new Bundle();
		bundle.putString("convID",convId);
		intent.putExtras(bundle);
		appHost.getAppContext().sendBroadcast(intent);
	}

	private void handleTitleUpdate() {
		Pattern p = Pattern.compile("^\\s*Updated title to (.+)");
		Matcher m = p.matcher(infoText);
		String newTitle = null;
		// The title is everything after "to ". A message that starts with "Updated title" but has
		// no "to" part gives a null title.
		if(m.find()) newTitle = m.group(1);
		if(newTitle==null) {
			log.error("Info message received to inform null tile update for conv id: "
										+ convId);
			// When no title can be parsed, nothing is evicted, stored or broadcast.
			return;
		}
		log.info("Info message received to inform new tile update for conv id: "
									+ convId + ", new title: " + newTitle);
		String infoMessage = "\uf200 " + senderName + " \uf201" + " updated group name to \""
													+ newTitle + "\"";
        coverCache.evictTribe(tribeId);
		// The new title is passed to updateConversationName as given.
		chatApi.updateConversationName(convId, newTitle);
		final ReceivedChatMessage chatMessage = new ReceivedChatMessage(null,
											senderName, MessageType.GRP_CHAT_UPDATES,
											MessageContentType.PLAIN_TEXT, infoMessage,
											timestamp, new Date(), serverTimestamp, 1, 1);
		log.info("Group chat updte message: " + chatMessage);
		messageStore.saveRxFragment(convId, ConversationType.GROUP, chatMessage);
		Intent intent = new Intent("belneto.nettribes.CHAT_GROUP_NAME_UPDATE");
		Bundle bundle = new Bundle();
		bundle.putString("convID",convId);
		bundle.putString("newGrpChatTitle",newTitle);
		intent.putExtras(bundle);
		appHost.getAppContext().sendBroadcast(intent);

	}
}
