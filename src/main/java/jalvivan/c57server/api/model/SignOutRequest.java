package jalvivan.c57server.api.model;

/**
 * Body of the sign-out call: the session token being ended.
 */
public class SignOutRequest {

	private String sessionId;

	/**
	 * The no-argument constructor is for JSON mapping.
	 */
	public SignOutRequest() {
	}

	/**
	 * The token is stored as given, without any check.
	 */
	public SignOutRequest(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "SignOutRequest [sessionId=" + sessionId + "]";
	}

}
