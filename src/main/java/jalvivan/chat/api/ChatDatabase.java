package jalvivan.chat.api;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.GroupChatMemberTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.Entity.TransformationMapTable;
import jalvivan.chat.api.Entity.TransformationTable;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessageNotification;
import jalvivan.chat.api.model.MessageFragment;
import jalvivan.chat.api.model.MessageFragmentPack;
import jalvivan.chat.api.model.ReceivedChatMessage;
import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adds writes, deletes and counts to MessageDatabase.
 */
public interface ChatDatabase extends MessageDatabase {
	/**
	 * Sets the send status of a message that is not yet delivered to the server.
	 */
	void markMessageSent(String messageId);

	void markMessageSendFailed(String messageId);

	ChatMediaTable getOrFetchMedia(String mediaId);

	/**
	 * The media row whose remote URI is exactly this one, or null.
	 */
	ChatMediaTable findMediaByUri(String mediaUri);

	boolean markMediaProcessing(String mediaId);

	boolean markMediaNotAvailable(String mediaId);

	Map<String, ChatMemberInfo> getMemberInfoMap(String conversationId);

	String createGather(String conversationId);

	/**
	 * Gather records are keyed by their unique gather id.
	 */
	GatherInfoTable getGatherInfoRecord(String uniqueId);

	void markGatherOngoing(String gatherId);

	/**
	 * Sets the gather state to TERMINATED.
	 */
	void markGatherCompleted(String uniqueId);

	void addInitiatorAsParticipant(String gatherId);

	List<String> listParticipantIds(String gatherId);

	/**
	 * Both act on the participants of one gather; markGatherAsInactive also terminates it.
	 */
	void markGatherAsInactive(String gatherId);

	void markOthersOutSession(String gatherId);

	List<GatherInfoTable> listGathers(String conversationId);

	/**
	 * Pending gathers are those of the conversation still in SETUP with a recent invite.
	 */
	List<GatherInfoTable> listPendingGathers(String conversationId);

	void markInviteRejected(String gatherId);

	/**
	 * Save methods return the stored entity, and callers should keep using the returned object.
	 */
	ChatMediaTable saveMedia(ChatMediaTable media);

	/**
	 * Creates or updates a conversation and links the given latest message to it.
	 */
	ConversationTable createConversation(String conversationId, ConversationType conversationType, MessageTable message, Date timestamp);

	/**
	 * Creates a group for a conversation id, with its owner, name and a chat context.
	 */
	GroupInfo createGroup(String conversationId, ConversationType conversationType, String ownerId, String conversationName, ChatContext context);

	MessageFragmentTable saveMessageFragment(MessageFragmentTable messageFragment);

	MessageTable saveMessage(MessageTable messageTable);

	/**
	 * Stores a received message together with its incoming details.
	 */
	MessageTable saveReceivedMessage(MessageTable messageTable, ReceivedChatMessage receivedChatMessage);

	/**
	 * Records a pending media upload with its sender, conversation and caption.
	 */
	PendingMediaDetails savePendingMedia(String mediaId, String fromId, String conversationId, ConversationType conversationType, String caption);

	TransformationMapTable saveTransformationMap(TransformationMapTable transformationMap);

	TransformationTable saveTransformation(TransformationTable transformation);

	/**
	 * Packs the given fragments of one message for sending.
	 */
	MessageFragmentPack buildFragmentPack(String messageId, List<MessageFragment> fragments);

	/**
	 * Returns at most limit unread received messages, newest first.
	 */
	List<ChatMessageNotification> getNotifications(long limit, ChatDatabaseOps chatDatabaseOps);

	void addGroupMember(GroupChatMemberTable groupChatMemberTable);

	/**
	 * Row id is a boxed Integer, so null can be passed.
	 */
	void deletePendingMedia(Integer rowId);
	
	/**
	 * Creates the gather record of a received invite, with its media, initiator and invite time.
	 */
	void createInvitedGather(String gatherId, String conversationId, String mediaId, String initiatorId, Date inviteTimestamp);

	/**
	 * Stores the media uri, preview bytes and local path, and drops the media's source row.
	 */
	void updateMediaRecord(String mediaId, String mediaUri, byte[] preview, String mediaLocalPath);

	/**
	 * Takes the sender id and the server timestamp of the received message, and moves later
	 * messages down by one.
	 */
	long getRxMessageOrderNum(String conversationId, String fromId, Date srvrTimestamp);

	ChatMediaTable createImageMediaRecord(String mediaId, String srcPath, String mediaUri);

	void updateMessage(MessageTable messageTable);

	/**
	 * Stores the gather's last sync time, and first makes the gather ongoing if that time is recent.
	 */
	void updateGatherSyncTimestamp(String gatherId, Date syncTimestamp);

	/**
	 * Both create a media record, for a post or for a YouTube link, and return it.
	 */
	ChatMediaTable createMediaRecord(String mediaId, String mediaUri, String postMediaLinkDtls);

	ChatMediaTable createYoutubeMediaRecord(String mediaId, String mediaUri, String youtubeMediaLinkDtls);

	long countUnreadMessages();

	String getMemberRowId(String conversationId, String userId);

	long countUnreadConversations();

	void markMemberPresent(String conversationId, String userId);

	long countUnattendedTags();

	void markMemberNotPresent(String conversationId, String userId);

	List<GatherInfoTable> listNonTerminatedGathers();

	void updateConversationName(String conversationId, String conversationName);

	List<GatherInfoTable> listGatherRecords();

	void deleteMissingMedia(String conversationId, String mediaId);

	boolean setMediaUri(String mediaId, String mediaUri);

	/**
	 * A null message id leaves the conversation with no latest message.
	 */
	void updateConversationLatestMessage(String conversationId, String messageId);

	MessageTable getMessageForMedia(String conversationId, String mediaId);

	List<MessageTable> listMessagesForMedia(String conversationId, String mediaId);

	MissingMediaTable addMissingMedia(String mediaId, String conversationId);

	/**
	 * Also deletes the message's fragments.
	 */
	void markMessageDeliveredToServer(String messageId);

	/**
	 * Adds a missing-media record only when no message in the conversation holds the media.
	 */
	void addMissingMediaIfNoMessage(String mediaId, String conversationId);

	GatherInfoTable getGatherInfoFor(String gatherId, String conversationId);

	void deleteMessage(String messageId);

	List<GatherInfoTable> listGathersFor(String conversationId, String mediaId);

	void updateConversationOrder(String conversationId);

	/**
	 * Deletes all member rows of a group conversation.
	 */
	void deleteGroupMembers(String conversationId);

	void attachMediaToGather(String mediaId, String gatherId);

	void deleteGroupInfo(String conversationId);

	void addGatherParticipant(String userId, String gatherId);

	/**
	 * Returns the number of participants still in session, as an int.
	 */
	int markParticipantOutSession(String userId, String gatherId);

	long getNextOrderNum(String conversationId);

	/**
	 * Marks the self tag of one message as attended.
	 */
	void markTagAsAttended(String messageId);

	long countUnattendedTagsIn(String conversationId);

	void deleteMedia(String mediaId);

	/**
	 * Counts the distinct media tags of unread received messages in one conversation.
	 */
	long countUnreadMediaTags(String conversationId);
}
