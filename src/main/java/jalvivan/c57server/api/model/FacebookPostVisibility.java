/*
 * Gives each post visibility a fixed integer code, from SELF 0 up to CUSTOM 3, read through
 * value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum FacebookPostVisibility {

	SELF(0),

	FRIENDS(1),

	PUBLIC(2),

	CUSTOM(3);

	private final int value;

	private FacebookPostVisibility(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
