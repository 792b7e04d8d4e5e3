/*
 * Shared base for chat-on messages, holding a content type and a text value. The text field is
 * protected so subclasses can reuse it; BaseCaptionedMessage keeps its message id there.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

public abstract class BaseMessage implements ChatOnMessage {
    private MessageContentType contentType;
    protected String text;

    @Override
    public MessageContentType getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Reports only the content type, so the text never appears in strings built from this.
     */
    @Override
    public String toString() {
        return "ChatOnMessage [contentType=" + contentType + "]";
    }

}
