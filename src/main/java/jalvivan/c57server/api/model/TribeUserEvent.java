/*
 * Lists events for a user in a tribe with codes 0 to 9 via value(); these codes now equal the
 * ordinals, but value() stays fixed if constants are reordered.
 */
package jalvivan.c57server.api.model;

public enum TribeUserEvent{
    JOINED(0),
    LEFT(1),
    MISSED(2),
    CALLED_BACK(3),
    REJECTED(4),
    BUSY(5),
    REMOVED(6),
    NOT_REACHABLE(7),
    DROPPED_OUT (8),
    // Host rejected participant
    HOST_REJECTED (9);
    
    private final int value;

    private TribeUserEvent (int value) {
        this.value = value;
    }

    public int value () {
        return value;
    }
}
