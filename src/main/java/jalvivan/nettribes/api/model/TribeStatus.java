/*
 * Lists a tribe's states, from SETUP through ended, published, interrupted and restarted variants.
 * Each state has a fixed integer code read through value().
 */
package jalvivan.nettribes.api.model;

public enum TribeStatus {

    SETUP(0),

    ONGOING(1),

    ENDED(2),

    PUBSLISHED(3),

    IGNORED(4),

    INTERRUPTED_ONGOING(5),

    INTERRUPTED_ENDED(6),

    RESTARTED(7),

    INTERRUPTED_RESTARTED(8)

    ;

    private final int value;

    private TribeStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
