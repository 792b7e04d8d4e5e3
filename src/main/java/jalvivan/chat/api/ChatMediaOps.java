/*
 * Media operations on chat conversations: building a media message from a stored media row, and
 * recording when media is sent, received or read. Each recording call carries the conversation
 * type and the event time. The gather-specific media operations are reached through this interface
 * too.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.Date;

public interface ChatMediaOps {
	
	GatherMediaOps getGatherMediaOps();
	
	ChatMessage createMediaMessage(String mediaId, String conversationId, ChatMediaTable mediaTable,
			ConversationType conversationType, Date timestamp);
	
	void recordMediaSent(String mediaId, String conversationId, ConversationType conversationType,
			Date sentAt);
	
	/**
	 * Besides the path, the received record carries the file size and whether the file is a
	 * thumbnail.
	 */
	void recordMediaReceived(String conversationId, String mediaId, String filePath, long size,
			boolean isThumbnail, ConversationType conversationType, Date receivedAt);
	
	void recordMediaRead(String conversationId, String mediaId, ConversationType conversationType,
			Date readAt);
}
