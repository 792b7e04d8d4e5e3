package jalvivan.c57server.api.model;

/**
 * Lists social, professional or both, with fixed int codes 0 to 2 via value().
 */
public enum UserIdentity {
    SOCIAL(0),
    PROFESSIONAL(1),
    BOTH(2);
    
    private final int value;

    private UserIdentity (int value) {
        this.value = value;
    }

    public int value () {
        return value;
    }
}
