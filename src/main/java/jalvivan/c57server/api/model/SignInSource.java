/*
 * Codes the sign-in provider as GOOGLE 0, FACEBOOK 1 and OTHER 3 through value(); no constant has
 * the code 2.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum SignInSource {

	GOOGLE(0),

	FACEBOOK(1),

	OTHER(3);

	private final int value;

	private SignInSource(final int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

}
