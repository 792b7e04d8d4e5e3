/*
 * Changes the media of a gather: adding a file at an offset, with or without an explicit state and
 * content type, updating a media item's status, and removing media or marking it removed. Every
 * call carries the conversation type and an event time.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherMediaState;

import java.util.Date;

public interface GatherMediaOps {

	/**
	 * Removal is addressed by gather id, while adding and updating take a conversation id.
	 */
	void removeGatherMedia(String gatherId, String userId, String mediaId, ConversationType conversationType, Date timestamp);

	void addGatherMedia(String conversationId, String userId, String filePath, long offset, ConversationType conversationType, Date timestamp);

	void addGatherMediaWithState(String conversationId, String filePath, String contentType, long offset, GatherMediaState state, ConversationType conversationType, Date timestamp);

	void markGatherMediaRemoved(String gatherId, String userId, String mediaId, ConversationType conversationType, Date timestamp);

	void updateGatherMedia(String conversationId, String userId, String mediaId, long status, ConversationType conversationType, Date timestamp);
}
