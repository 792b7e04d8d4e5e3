package jalvivan.chat.api.model.enums;

/**
 * Kinds of conversation.
 */
public enum ConversationType {
    INDIVIDUAL,
    /**
     * Only two kinds, so any conversation not INDIVIDUAL is GROUP.
     */
    GROUP
}
