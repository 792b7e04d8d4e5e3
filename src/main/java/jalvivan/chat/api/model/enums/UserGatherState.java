package jalvivan.chat.api.model.enums;

/**
 * The current user's own state in a gather.
 */
public enum UserGatherState {
    UNKNOWN,
    JOIN_REQUESTING,
    JOIN_REQUESTED,
    WAITING,
    IN_SESSION,
    OUT_SESSION
}
