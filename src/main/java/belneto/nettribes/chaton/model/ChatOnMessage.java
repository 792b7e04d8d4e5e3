/*
 * Minimal message contract: a content type plus a text value, both readable and writable.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

public interface ChatOnMessage {
	void setContentType(MessageContentType contentType);
	public MessageContentType getContentType();
	void setText(String text);
	String getText();
}
