package belneto.nettribes.chaton.model;

/**
 * Adds captionText storage; ImageLocalPathTask uses it as its lookup key. The message id is kept
 * in text, which the upload reads.
 */
public abstract class BaseCaptionedMessage extends BaseMessage implements SendableMessage {

    protected String captionText;

    @Override
    public void setMessageId(String messageId) {
        this.text = messageId;
    }

    @Override
    public String getMessageId() {
        return text;
    }

    @Override
    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    @Override
    public String getCaptionText() {
        return captionText;
    }
}
