/*
 * Lookups over stored messages, fragments, media, missing and pending media, group info, self tags
 * and transformations, returning entity rows, lists or raw bytes. A message can be fetched by id,
 * by key with conversation and time, by key before a time, within a conversation, or through the
 * unsent list.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.Entity.ChatMediaSrcTable;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.ConversationTable;
import jalvivan.chat.api.Entity.GroupInfo;
import jalvivan.chat.api.Entity.MessageFragmentTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.Entity.MissingMediaTable;
import jalvivan.chat.api.Entity.PendingMediaDetails;
import jalvivan.chat.api.Entity.SelfTagTable;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.impl.PendingMessageStore;

import java.util.Date;
import java.util.List;

/**
 * Read access to stored messages, fragments, media and conversations.
 */
public interface MessageDatabase {
	/**
	 * A fragment can be fetched by int index or by fragment id, and getMessageFragments lists all
	 * fragments of one message id.
	 */
	MessageFragmentTable getMessageFragmentByIndex(int index);
	
	MessageTable getAnyMessage();
	
	/**
	 * findMessage narrows by conversation and timestamp, whereas findMessageBefore takes no
	 * conversation id.
	 */
	MessageTable findMessage(String messageKey, String conversationId, Date timestamp);
	
	MessageTable findMessageBefore(String messageKey, Date timestamp);
	
	MissingMediaTable getMissingMedia(String fileName, String messageKey);
	
	/**
	 * This returns a store object rather than an entity row.
	 */
	PendingMessageStore getTransformationStore();
	
	List<MessageFragmentTable> getMessageFragments(String messageId);
	
	MessageFragmentTable getFragmentById(String fragmentId);
	
	List<ChatMediaTable> getAllMedia();
	
	ConversationTable getConversationRecord(String conversationId);
	
	List<PendingMediaDetails> getPendingMedia();
	
	MessageTable getMessageById(String messageId);
	
	List<MessageTable> getAllMessages();
	
	GroupInfo getGroupInfo(String conversationId);
	
	MessageTable getMessageInConv(String conversationId, String messageId);
	
	List<MessageTable> getUnsentMessages();
	
	byte[] getThumbnailBytes(String conversationId);
	
	/**
	 * getMediaPath gives only the path string for a media id, while getMediaById returns the whole
	 * media row.
	 */
	String getMediaPath(String mediaId);
	
	ChatMediaTable getMediaById(String mediaId);
	
	SelfTagTable getSelfTag(String conversationId);
	
	ChatMediaSrcTable getMediaSource(String conversationId);
	
	byte[] getMediaBytes(String conversationId);
	
	MessageTable getMessageByKey(String conversationId);
	
	TransformationBase getTransformation(String messageId);
	
	List<MessageTable> getMessagesByConversation(String conversationId);
	
	ChatMediaTable getMediaByKey(String conversationId);
}
