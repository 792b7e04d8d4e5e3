/*
 * Acquires and releases named locks, optionally for a duration or after a delay.
 */
package jalvivan.chat.api;

public interface SyncLockOps {
	void acquireLock(String lockKey);
	
	void acquireLockFor(String lockKey, long durationMs);
	
	void releaseLock(String lockKey);
	
	void releaseLockAfter(String lockKey, long delayMs);
}
