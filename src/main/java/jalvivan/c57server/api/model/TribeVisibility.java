package jalvivan.c57server.api.model;

/**
 * Lists who a tribe may be shown to, each with a fixed int code from 0 to 3 returned by value().
 */
public enum TribeVisibility {
    PARTICIPANTS(0),
    CONNECTIONS(1),
    PUBLIC(2),
    CUSTOM(3);
    
    private final int value;

    private TribeVisibility (int value) {
        this.value = value;
    }

    public int value () {
        return value;
    }
}
