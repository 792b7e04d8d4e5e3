package jalvivan.nettribes.api.model;

/**
 * Media content type that can get uploaded
 */
public enum ContentType {
    /**
     * These numbers are the explicit codes for each type; keep them stable, since they may be
     * stored or sent instead of the ordinal.
     */
    IMAGE(0), PLAYLIST(1);

    private final int value;

    private ContentType(int value) {
	this.value = value;
    }

    public int value() {
	return value;
    }
}
