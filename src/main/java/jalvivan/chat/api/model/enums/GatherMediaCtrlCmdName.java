package jalvivan.chat.api.model.enums;

/**
 * Media-level gather control commands, each paired with its wire string and an int weight that
 * is passed in the media action broadcast.
 */
public enum GatherMediaCtrlCmdName {
    START("Start", 1),
    PLAY("Play", 2),
    PAUSE("Pause", 3),
    SEEK("Seek", 4),
    PERIODIC_SYNC("PeriodicSync", 5),
    /**
     * UNKNOWN has weight 0 and comes last. Weight is ordinal()+1 only from START (1) to
     * PERIODIC_SYNC (5), so read getWeight.
     */
    UNKNOWN("Unknown", 0);

    private final String value;
    private final int weight;

    GatherMediaCtrlCmdName(String v, int w) {
        this.value = v;
        this.weight = w;
    }

    public String getValue() {
        return value;
    }

    public int getWeight() {
        return weight;
    }
}
