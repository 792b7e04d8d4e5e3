package jalvivan.chat.api.model.enums;

/**
 * Where a group chat was started from.
 */
public enum ChatContext {
    NORMAL,
    /**
     * CHAT_ON is the only start point besides NORMAL.
     */
    CHAT_ON
}
