/*
 * Gives each named picture size an integer from value(), rising in declaration order from NANO 50
 * to BIG 512.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum ProfilePictureSize {

	NANO(50),

	MICRO(72),

	MINI(128),

	SMALL(192),

	MEDIUM(256),

	BIG(512);

	private final int value;

	private ProfilePictureSize(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
