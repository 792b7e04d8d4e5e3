package jalvivan.chat.api.model.enums;

/**
 * Read marks of a message.
 */
public enum MessageReadStatus {
    UNREAD,
    READ
}
