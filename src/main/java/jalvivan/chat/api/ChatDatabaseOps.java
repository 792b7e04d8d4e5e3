package jalvivan.chat.api;

import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.ChatMediaConvInfo;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.List;
import java.util.Map;

/**
 * Queries and conversions over stored conversations, messages, media and gathers.
 */
public interface ChatDatabaseOps {
	
	ChatMediaInfo findMediaInfo(String mediaId, String conversationId);
	
	/**
	 * Turns a stored row into the model message.
	 */
	ChatMessage toChatMessage(MessageTable messageTable);
	
	ChatMessage getFirstUnreadMessage(String convId);
	
	/**
	 * Map keys are strings, one entry per member of the given conversation.
	 */
	Map<String, ChatMemberInfo> getMemberInfos(ConversationTable conversationTable);
	
	/**
	 * The conversation type only decides how the media deletion is reported.
	 */
	boolean deleteMessagesByMediaId(String convId, String mediaId, ConversationType type);
	
	long getUnreadMessageCount(String convId);
	
	ChatMessage getLastMessage(ConversationTable conversationTable);
	
	void markMediaConvMessagesAsRead(String conversationId, String mediaTag);
	
	long getUnreadMediaCount(String convId);
	
	ChatMediaConvInfo getMediaConvInfo(String conversationId, String mediaId);
	
	/**
	 * Counts unread received messages carrying one media tag in a conversation.
	 */
	long getUnreadMediaConvMessageCount(String convId, String mediaTag);
	
	void markOnlyMainConvMessagesAsRead(String conversationId);

	ChatMessage getMessageById(String messageId);

	ChatMessage getFirstTaggedPlainTextMessage(String conversationId, String mediaTag);

	long getUnattendedTagCount(String conversationId);

	GatherInfoTable getGatherInfo(String gatherId, String conversationId);

	/**
	 * Also drops the message's transformation link and, for a media message, cleans up its media.
	 */
	boolean deleteMessage(String messageId);

	/**
	 * The sum of getUnreadMessageCount and getUnreadMediaCount.
	 */
	long getTotalUnreadCount(String conversationId);

	/**
	 * Counts media messages and missing-media records together, as an int.
	 */
	int getConversationMediaCount(String conversationId);

	String createGather(String convId);

	List<GatherInfoTable> listGatherInfos(String conversationId);

	List<GatherInfoTable> listActiveGathers(String conversationId);
}
