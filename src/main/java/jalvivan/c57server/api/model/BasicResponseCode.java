package jalvivan.c57server.api.model;

/**
 * Enum representing possible common response code values.<br>
 *
 */
public enum BasicResponseCode {
    /**
     * Wire codes: 0 means success and 1 means failure; value() returns the code, not ordinal().
     */
    SUCCESS(0), 
    FAILURE(1);

    private final int value;
	BasicResponseCode(int value) {
		this.value = value;
	}
	public int value() {
		return value;
	}
 }
