/*
 * A message that can become a chat message for a conversation, upload its content, carry a message
 * id and caption text, and fetch its local path through a callback.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

public interface SendableMessage extends ChatOnMessage {
	ChatMessage toChatMessage(Conversation conversation);
	void uploadContent(Conversation conversation);
	void setMessageId(String messageId);
	String getMessageId();
	void setCaptionText(String captionText);
	String getCaptionText();
	void fetchLocalPath(Conversation conversation, LocalPathCallback callback);
	boolean isCaptionable();
	boolean isForward();
}
