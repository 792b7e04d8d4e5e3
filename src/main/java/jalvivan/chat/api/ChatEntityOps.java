package jalvivan.chat.api;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.model.ChatMessageNotification;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatContext;

import java.util.List;

/**
 * Read side for conversations, notifications, media and gathers.
 */
public interface ChatEntityOps {
	Conversation getConversation(String convId);
	
	/**
	 * Queues the creation of a group chat with the given name; always returns null, and the
	 * context is not used.
	 */
	Conversation createChatRoom(String convId, String groupName, ChatContext context);
	
	/**
	 * Conversations page by cursor, because Conversation must implement CursorHolder.
	 */
	CursorPager<Conversation> getConversationPager();
	
	/**
	 * Limit caps the number of notifications returned.
	 */
	List<ChatMessageNotification> getRecentNotifications(int limit);
	
	long countUnreadMessages();
	
	Conversation getConversationByUser(String otherUserId);
	
	long countUnreadConversations();
	
	ChatMediaTable getMediaTable(String mediaId);
	
	long countUnattendedTags();
	
	/**
	 * Counts the distinct media tags of unread received messages in one conversation only.
	 */
	long countUnreadMediaTags(String convId);
	
	List<ChatMediaListInfo> getMediaInfoList();
	
	List<GatherApi> getGatherList();
	
	boolean isAvailableForGather();
}
