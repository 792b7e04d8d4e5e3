/*
 * Codes a tribe's identity kind, SOCIAL as 0 and PROFESSIONAL as 1, through value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum TribeIdentity {

	SOCIAL(0),
	
	PROFESSIONAL(1);

	private final int value;

	private TribeIdentity(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
