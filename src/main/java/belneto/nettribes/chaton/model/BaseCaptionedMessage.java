package belneto.nettribes.chaton.model;

/**
 * Adds captionText storage; ImageLocalPathTask uses it as its lookup key.
 */
public abstract class BaseCaptionedMessage extends BaseMessage implements SendableMessage {

    protected String captionText;

    @Override
    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    @Override
    public String getCaptionText() {
        return captionText;
    }
}
