/*
 * Bundles what a Facebook sign-in call sends: the auth token, two force flags, a client
 * registration id and a device id.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public class FacebookSignInRequest {

	private String fbAuthToken;
	private boolean forceLogin;
	private String clientRegId;
	private boolean forceLogInSource;
	private String androidDeviceId;

	/**
	 * The only constructor, so every instance is built with all five values; no no-argument
	 * constructor exists, and the setters change fields afterwards.
	 */
	public FacebookSignInRequest(final String fbAuthToken, final boolean forceLogin, final String clientRegId,
			final boolean forceLogInSource, final String androidDeviceId) {
		this.fbAuthToken = fbAuthToken;
		this.forceLogin = forceLogin;
		this.clientRegId = clientRegId;
		this.forceLogInSource = forceLogInSource;
		this.androidDeviceId = androidDeviceId;
	}

	public String getFbAuthToken() {
		return fbAuthToken;
	}

	public void setFbAuthToken(final String fbAuthToken) {
		this.fbAuthToken = fbAuthToken;
	}

	public boolean isForceLogin() {
		return forceLogin;
	}

	public String getClientRegId() {
		return clientRegId;
	}

	public void setClientRegId(final String clientRegId) {
		this.clientRegId = clientRegId;
	}

	public void setForceLogin(final boolean forceLogin) {
		this.forceLogin = forceLogin;
	}

	/**
	 * Read with a get prefix although the field is a primitive boolean, while forceLogin above is
	 * read with isForceLogin.
	 */
	public boolean getForceLogInSource() {
		return forceLogInSource;
	}

	public void setForceLogInSource(final boolean forceLogInSource) {
		this.forceLogInSource = forceLogInSource;
	}

	public String getAndroidDeviceId() {
		return androidDeviceId;
	}

	public void setAndroidDeviceId(final String androidDeviceId) {
		this.androidDeviceId = androidDeviceId;
	}

	@Override
	public String toString() {
		// Lists all five fields in declaration order; null strings print as null.
		return "FacebookSignInRequest [fbAuthToken=" + fbAuthToken + ", forceLogin=" + forceLogin + ", clientRegId="
				+ clientRegId + ", forceLogInSource=" + forceLogInSource + ", androidDeviceId=" + androidDeviceId + "]";
	}

}
