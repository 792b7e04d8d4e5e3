/*
 * Schedules, cancels, retries, resumes and pauses gather sync jobs, each addressed by gather id,
 * user id and conversation id. The scheduleGatherSync overloads differ in how the job is
 * described. It can be a plain interval, a periodic input with or without a delay, or a one-off
 * input with or without a run time.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;

/**
 * Schedules and controls sync jobs for gathers.
 */
public interface GatherSyncOps {
	void scheduleGatherSync(String gatherId, String userId, String conversationId, long interval);
	
	void scheduleGatherSync(String gatherId, String userId, String conversationId, GatherPeriodicSyncInput input);
	
	void scheduleGatherSync(String gatherId, String userId, String conversationId, GatherPeriodicSyncInput input, long delay);
	
	void scheduleGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input);
	
	void scheduleGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input, long runAtMs);
	
	/**
	 * Cancelling mirrors two of the schedule forms: a plain interval, or a one-off input with a
	 * run time.
	 */
	void cancelGatherSync(String gatherId, String userId, String conversationId, long interval);
	
	void cancelGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input, long runAtMs);
	
	/**
	 * Retry takes a backoff in milliseconds, whereas resume and pause take a run time.
	 */
	void retryGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input, long backoffMs);
	
	void resumeGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input, long runAtMs);
	
	void pauseGatherSync(String gatherId, String userId, String conversationId, GatherSyncInput input, long runAtMs);
}
