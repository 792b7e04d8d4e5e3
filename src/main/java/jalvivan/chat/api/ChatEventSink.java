/*
 * Callback for per-conversation events, messages, dismissals and status codes, with or without a
 * conversation id.
 */
package jalvivan.chat.api;

public interface ChatEventSink {
	
	void notifyConversationEvent(String eventType, String convId);
	
	void notifyMessage(String convId);
	
	void notifyCode(int status);
	
	void notifyDismissed(String convId);
	
	void notifyCodeWithMessage(int status, String convId);
	
}
