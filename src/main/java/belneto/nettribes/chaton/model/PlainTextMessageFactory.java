/*
 * Holds the text, media tag and transformation for a plain text message. Each create call builds a
 * new PlainTextMessage from them, marked as PLAIN_TEXT content, so repeated calls give separate
 * messages with the same values.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.model.enums.MessageContentType;

public class PlainTextMessageFactory implements MessageFactory {

    private String text;
    private String mediaTag;
    private TransformationBase transformation;

    public PlainTextMessageFactory(String text, String mediaTag, TransformationBase transformation) {
        this.text = text;
        this.mediaTag = mediaTag;
        this.transformation = transformation;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage plainMessage = new PlainTextMessage(text, mediaTag, transformation);
        plainMessage.setContentType(MessageContentType.PLAIN_TEXT);
        return plainMessage;
    }

}
