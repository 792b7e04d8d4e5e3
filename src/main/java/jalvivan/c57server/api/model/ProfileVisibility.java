/*
 * Maps profile visibility levels to integer codes; the codes skip 2, so PUBLIC has value() 3
 * though its ordinal() is 2.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum ProfileVisibility {

	SELF(0),

	CONNECTIONS(1),

	PUBLIC(3);

	private final int value;

	private ProfileVisibility(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
