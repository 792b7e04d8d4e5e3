package jalvivan.chat.api.impl;

import jalvivan.chat.api.model.ChatMessage;

/**
 * Told about a message once it has been saved for sending, with the stored message.
 */
public interface ChatOnMediaListener {
	void handleMessage(ChatMessage message);
}
