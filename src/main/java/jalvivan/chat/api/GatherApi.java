/*
 * Handle on one gather in a conversation. It covers the invite, join, reject and terminate steps,
 * marking the gather inactive, and attaching media. It also reports the initiator and the other
 * participants.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.GatherMedia;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.List;

public interface GatherApi {
	
	void terminate();
	
	ChatMessage sendInvite();
	
	void join();
	
	void rejectInvite();
	
	GatherMedia getMediaObject();
	
	void attachMedia(String mediaId);
	
	/**
	 * The invitation time is a boxed Long, so callers must allow for null.
	 */
	Long getInvitationTime();
	
	boolean isGatherInitiator();
	
	boolean isInviteRejected();
	
	void markGatherAsInactive();
	
	String getGatherId();
	
	String getInitiatorId();
	
	String getConversationId();
	
	ConversationType getConvType();
	
	List<String> getOtherGatherParticipants();
	
}
