package jalvivan.chat.api.model.enums;

/**
 * Whether a message was sent by this user or received.
 */
public enum MessageDirection {
    SEND,
    RECEIVE
}
