/*
 * Holds pending chat-on messages; add builds each one from a factory.
 */
package belneto.nettribes.chaton.model;

import java.util.List;

public interface MessageRepository {
	void add(MessageFactory factory);
	void remove(ChatOnMessage chatOnMessage);
	void clear();
	List<ChatOnMessage> getMessages();
}
