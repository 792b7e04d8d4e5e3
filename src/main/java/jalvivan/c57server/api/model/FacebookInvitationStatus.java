/*
 * Maps the two invitation states to fixed integer codes, NOT_INVITED 0 and INVITED 1, read through
 * value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum FacebookInvitationStatus {

	NOT_INVITED(0),

	INVITED(1);

	private final int value;

	private FacebookInvitationStatus(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
