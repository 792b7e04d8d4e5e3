/*
 * Drives the sync jobs of the one gather named by getGatherId. Syncs can be periodic or one-off,
 * and can start now or at a given time. Stop, retry, resume and pause are also provided, along
 * with the sync delay, retry delay, retry limit and an enabled flag.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;

/**
 * Lifecycle controller for gather sync jobs.
 */
public interface GatherSyncController {
	String getGatherId();
	
	void setSyncDelay(long syncDelay);
	
	void startPeriodicSync(GatherPeriodicSyncInput input);
	
	/**
	 * The delayed start takes a time in milliseconds, while retry, resume and pause take a
	 * relative delay.
	 */
	void startPeriodicSyncDelayed(GatherPeriodicSyncInput input, long runAtMs);
	
	void startGatherSync(GatherSyncInput input);
	
	void startGatherSyncDelayed(GatherSyncInput input, long runAtMs);
	
	void setSyncEnabled(boolean enabled);
	
	long getSyncDelay();
	
	void stopGatherSync(GatherSyncInput input, long stopAtMs);
	
	void setRetryDelay(long retryDelay);
	
	long getRetryDelay();
	
	void retryGatherSyncWithDelay(GatherSyncInput input, long delay);
	
	/**
	 * The retry limit is a long, like both delays.
	 */
	void setMaxRetries(long maxRetries);
	
	void resumeGatherSyncWithDelay(GatherSyncInput input, long delay);
	
	boolean isSyncEnabled();
	
	void pauseGatherSyncWithDelay(GatherSyncInput input, long delay);
	
	boolean isSyncRunning();
	
}
