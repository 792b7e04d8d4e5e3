/*
 * Same shape as the Facebook sign-in request but carries a Google auth token, and adds a
 * no-argument constructor so an empty instance can be filled through setters.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public class GoogleSignInRequest {

	private String googleAuthToken;
	private boolean forceLogin;
	private String clientRegId;
	private boolean forceLogInSource;
	private String androidDeviceId;

	/**
	 * Leaves both strings and the device id null and both flags false until setters run.
	 */
	public GoogleSignInRequest() {
		super();
	}

	/**
	 * Fills all five fields in one call, with arguments in the same order as the Facebook
	 * request's constructor.
	 */
	public GoogleSignInRequest(String googleAuthToken, boolean forceLogin, String clientRegId, boolean forceLogInSource,
			String androidDeviceId) {
		super();
		this.googleAuthToken = googleAuthToken;
		this.forceLogin = forceLogin;
		this.clientRegId = clientRegId;
		this.forceLogInSource = forceLogInSource;
		this.androidDeviceId = androidDeviceId;
	}

	public String getGoogleAuthToken() {
		return googleAuthToken;
	}

	public void setGoogleAuthToken(String googleAuthToken) {
		this.googleAuthToken = googleAuthToken;
	}

	public boolean isForceLogin() {
		return forceLogin;
	}

	public void setForceLogin(boolean forceLogin) {
		this.forceLogin = forceLogin;
	}

	public String getClientRegId() {
		return clientRegId;
	}

	public void setClientRegId(String clientRegId) {
		this.clientRegId = clientRegId;
	}

	/**
	 * Uses a get prefix for this primitive boolean, while forceLogin above is read with
	 * isForceLogin.
	 */
	public boolean getForceLogInSource() {
		return forceLogInSource;
	}

	public void setForceLogInSource(boolean forceLogInSource) {
		this.forceLogInSource = forceLogInSource;
	}

	public String getAndroidDeviceId() {
		return androidDeviceId;
	}

	public void setAndroidDeviceId(String androidDeviceId) {
		this.androidDeviceId = androidDeviceId;
	}

	@Override
	public String toString() {
		// Lists all five fields in declaration order.
		return "GoogleSignInRequest [googleAuthToken=" + googleAuthToken + ", forceLogin=" + forceLogin
				+ ", clientRegId=" + clientRegId + ", forceLogInSource=" + forceLogInSource + ", androidDeviceId="
				+ androidDeviceId + "]";
	}

}
