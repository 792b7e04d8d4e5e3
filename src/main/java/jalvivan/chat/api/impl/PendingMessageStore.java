package jalvivan.chat.api.impl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages whose media upload is awaited, by message id. An entry is registered when a media
 * message is sent, cleared once the message is entered for sending, and dropped by the upload
 * timeout. Kept in memory only.
 */
public class PendingMessageStore {
	private final ConcurrentHashMap<String, PendingMessage> pending = new ConcurrentHashMap<String, PendingMessage>();

	public void register(String messageId, String mediaId, String convId) {
		pending.put(messageId, new PendingMessage(messageId, mediaId, convId));
	}

	PendingMessage find(String messageId) {
		return pending.get(messageId);
	}

	PendingMessage remove(String messageId) {
		return pending.remove(messageId);
	}

	/**
	 * The message is entered for sending, so it no longer waits for its media.
	 */
	public void clearTransformations(String messageId) {
		pending.remove(messageId);
	}
}
