/*
 * A plain text message holding its own text, a media tag and a transformation, all fixed at
 * construction. It keeps its text in messageText rather than in the inherited text field, so
 * getText from BaseMessage stays null unless setText is called.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.impl.TransformationBase;

public class PlainTextMessage extends BaseMessage implements TextMessage {

    private String messageText;
    private String mediaTag;
    private TransformationBase transformation;


    public PlainTextMessage(String text, String mediaTag, TransformationBase transformation) {
        this.messageText = text;
        this.mediaTag = mediaTag;
        this.transformation = transformation;
    }

    @Override
    public String getMessageText() {
        return messageText;
    }

    @Override
    public String getMediaTag() {
        return mediaTag;
    }

    @Override
    public TransformationBase getTransformation() {
        return transformation;
    }


    /**
     * Lists this class's three fields and leaves out the content type that the base toString
     * shows.
     */
    @Override
    public String toString() {
        return "PlainTextMessage [messageText=" + messageText
                + ", messageMediaTag=" + mediaTag
                + ", transformation=" + transformation + "]";
    }

}
