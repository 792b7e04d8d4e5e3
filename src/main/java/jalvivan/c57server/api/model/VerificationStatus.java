package jalvivan.c57server.api.model;

/**
 * Marks a status as verified, code 0, or not verified, code 1, via value().
 */
public enum VerificationStatus {
    VERIFIED(0),
    NOT_VERIFIED(1);
    
    private final int value;

    private VerificationStatus (int value) {
        this.value = value;
    }

    public int value () {
        return value;
    }
}
