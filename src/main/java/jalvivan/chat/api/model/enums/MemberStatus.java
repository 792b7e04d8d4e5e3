package jalvivan.chat.api.model.enums;

/**
 * Whether a member is still in a group chat.
 */
public enum MemberStatus {
    PRESENT,
    NOT_PRESENT
}
