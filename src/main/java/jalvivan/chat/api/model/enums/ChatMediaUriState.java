package jalvivan.chat.api.model.enums;

/**
 * Whether a media item's content is at hand.
 */
public enum ChatMediaUriState {
    AVAILABLE,
    NOT_AVAILABLE,
    /**
     * PROCESSING means neither available nor known to be missing.
     */
    PROCESSING
}
