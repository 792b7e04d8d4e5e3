/*
 * Presence states, each carrying an explicit integer code from 0 to 4 that value() returns.
 */
package jalvivan.nettribes.api.model;

public enum PresenceStatus {
    AVAILABLE(0), BUSY(1), AWAY(2), OFFLINE(3), NOT_APPLICABLE(4);

    private final int value;

    private PresenceStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
