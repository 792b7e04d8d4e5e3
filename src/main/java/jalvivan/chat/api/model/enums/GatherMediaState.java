package jalvivan.chat.api.model.enums;

/**
 * Playback states of gather media.
 */
public enum GatherMediaState {
    /**
     * Jackson writes enums by name by default, so renaming a constant changes the value sent in
     * sync JSON.
     */
    UNKNOWN,
    PLAYING,
    PAUSED
}
