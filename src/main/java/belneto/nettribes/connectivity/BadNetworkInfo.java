package belneto.nettribes.connectivity;

/**
 * Network trouble shown for a tribe member. The level is the icon code broadcast with
 * UPDATE_BAD_NETWORK_ICON (0 good, 1 degrading, 2 bad); a higher level is more severe.
 */
public enum BadNetworkInfo {
    NONE(0),
    REPORT_LOSS(1),
    TRYING_TO_RECONNECT(2);

    private final int level;

    BadNetworkInfo(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
