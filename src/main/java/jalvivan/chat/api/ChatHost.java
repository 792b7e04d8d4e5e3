package jalvivan.chat.api;

import android.content.Context;

/**
 * Provides access to the application context and delayed job processing.
 */
public interface ChatHost {
	/**
	 * Other parts use this context from the Android framework.
	 */
	Context getAppContext();
	
	/**
	 * Delay is given in milliseconds.
	 */
	void processAsyncDelayedJob(Runnable job, long delayMs);
	
	void flushTribeCoverCache(String conversationId);
	
	String getSelfUserId();
}
