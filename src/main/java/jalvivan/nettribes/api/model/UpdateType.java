/*
 * Says whether an update is absent, optional, forced or of unknown kind, using integer codes 0 to
 * 3.
 */
package jalvivan.nettribes.api.model;

public enum UpdateType {

    NO_UPDATE(0),

    OPTIONAL_UPDATE(1),

    FORCE_UPDATE(2),

    UNKNOWN(3)

    ;

    private final int value;

    private UpdateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
