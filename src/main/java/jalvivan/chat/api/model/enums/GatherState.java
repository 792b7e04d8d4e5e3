package jalvivan.chat.api.model.enums;

/**
 * States of a gather record.
 */
public enum GatherState {
    SETUP,
    ONGOING,
    TERMINATED
}
