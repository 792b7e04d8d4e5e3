package jalvivan.chat.api;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.impl.ChatOnMediaListener;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.Date;
import java.util.concurrent.Future;

/**
 * Builds and stores chat messages and records their read, delivery and send status.
 */
public interface ChatMessageOps {

	ChatMediaOps getMediaOps();

	/**
	 * Sends an image from a local path; a path under TribewayImages with a known media row is
	 * forwarded instead.
	 */
	ChatMessage sendImage(String conversationId, ConversationType type, String relativePath, String

	caption);

	ChatMessage newMessageWithTransformation(String conversationId, ConversationType type,
			String message, Date timestamp, String referenceId, String userProvidedId,
			TransformationBase transformation);

	/**
	 * Saves in the background; the returned Future yields the stored row, and the callback is
	 * handed to the implementation along with the message.
	 */
	Future<MessageTable> saveMessageAsync(String conversationId, ConversationType type, String messageText,
			Date timestamp, ChatOnMediaListener callback,
			String referenceId, String userProvidedId, TransformationBase
			transformation);

	/**
	 * The first Date is the report's own time; the second is the acknowledged message's sender
	 * timestamp, which goes into the report header.
	 */
	Future<MessageTable> sendDeliveryReportAsync(String conversationId, ConversationType type, Date timestamp,
			String messageId, Date senderTimestamp);

	void markSendFailed(String messageId);

	/**
	 * The marker is a ChatMarker, which declares no methods, so the implementation decides what
	 * each marker means.
	 */
	void resendImage(String messageId, ChatMarker marker);

	/**
	 * Takes the group name as well as the conversation id and time; the group row is created once
	 * the "#create" control message is saved.
	 */
	void createChatRoom(String conversationId, String groupName, Date timestamp);

	void requestGroupInfo(String conversationId, Date timestamp);

	void updateGroupName(String conversationId, Date timestamp, String groupName);

	ChatMessage forwardImage(String conversationId, ConversationType type, String mediaId,
			String caption);

	void markDeliveredToServer(String messageId);

	/**
	 * Parameter order here is conversation id, then the id of the user to invite.
	 */
	void inviteParticipant(String conversationId, String userId, Date timestamp);

	void sendCoverUpdate(String conversationId, Date timestamp);

	void sendMissedCallNotification(String conversationId, Date timestamp, String userId);

	/**
	 * Takes the media id of the post being forwarded rather than its text.
	 */
	ChatMessage newForwardedMessage(String conversationId, ConversationType type, String mediaId,
			String caption);

	void exitGroup(String conversationId, Date timestamp);

	/**
	 * The caption comes before the YouTube link details, which become the new media record's.
	 */
	ChatMessage sendYoutubeVideo(String conversationId, ConversationType type, String
							caption, String youtubeMediaLinkDtls);

	ChatMessage forwardYoutube(String conversationId, ConversationType type, String mediaId,
			String caption);

	ChatMessage sendPost(String conversationId, ConversationType type, String caption,
			String postMediaLinkDtls);
}
