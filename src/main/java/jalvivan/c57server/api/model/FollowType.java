/*
 * Assigns FOLLOW the code 0 and FOLLOWING the code 1, returned by value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum FollowType {

	FOLLOW(0),

	FOLLOWING(1);

	private final int value;

	private FollowType(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
