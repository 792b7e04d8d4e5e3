/*
 * Wraps only a Facebook auth token for a profile resync request; it can be made empty and filled
 * through the setter, or built with the token directly.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public class ResyncFBProfileRequest {

	private String fbAuthToken;

	public ResyncFBProfileRequest() {
		super();
	}

	public ResyncFBProfileRequest(String fbAuthToken) {
		super();
		this.fbAuthToken = fbAuthToken;
	}

	public String getFbAuthToken() {
		return fbAuthToken;
	}

	public void setFbAuthToken(final String fbAuthToken) {
		this.fbAuthToken = fbAuthToken;
	}

	@Override
	public String toString() {
		return "ResyncFBProfileRequest [fbAuthToken=" + fbAuthToken + "]";
	}

}
