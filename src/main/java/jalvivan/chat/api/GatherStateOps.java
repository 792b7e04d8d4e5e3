/*
 * Per-gather state: whether it is terminated or enabled for a conversation, plus per-user
 * timestamps, counters, flags and participation.
 */
package jalvivan.chat.api;

public interface GatherStateOps {
	boolean isGatherTerminated(String gatherId);
	
	/**
	 * Timestamp, counter and flag are each keyed by the pair of gather id and user id.
	 */
	long getGatherTimestamp(String gatherId, String userId);
	
	void setGatherUserId(String gatherId, String userId, String conversationId);
	
	void setGatherFlag(String gatherId, String userId, boolean flag);
	
	void setGatherTimestamp(String gatherId, String userId, long timestamp);
	
	long getGatherCounter(String gatherId, String userId);
	
	boolean hasGatherParticipant(String gatherId, String userId);
	
	boolean isGatherEnabled(String gatherId, String conversationId);
}
