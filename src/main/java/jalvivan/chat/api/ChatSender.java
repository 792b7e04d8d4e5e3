/*
 * Adds to the host interface: running a task asynchronously and sending a fragment pack.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.MessageFragmentPack;

public interface ChatSender extends ChatHost {
	
	void processAsyncJob(Runnable task);
	
	boolean sendMessage(String conversationId, MessageFragmentPack pack);
}
