/*
 * Enumerates what can happen to a user in a live tribe, each event paired with a fixed integer
 * code.
 */
package jalvivan.nettribes.api.model;

public enum TribeLiveUserEvent {

    JOINED(0),

    LEFT(1),

    REJECTED(2),

    MISSED(3),

    CALLED_BACK(4),

    HOST_REJECTED(5),

    NOT_REACHABLE(6),

    REMOVED(7),

    DROPPED_OUT(8),

    BUSY(9)
    ;

    /**
     * value() returns this explicit code, not ordinal(), so reordering the constants keeps the
     * codes intact.
     */
    private final int value;

    private TribeLiveUserEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
