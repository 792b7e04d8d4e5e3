/*
 * Holds what a sign-in returns: the user id, a session id, a first-sign-in flag and an intro video
 * URI, read from JSON with unknown properties ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInResponse {

	private String userId;
	private String sessionId;
	/**
	 * Boxed Boolean, so it is null when absent, and using it directly as a condition then throws a
	 * NullPointerException.
	 */
	private Boolean firstSignIn; // First SignIn Flag
	private String introVideoUri;

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	public Boolean getFirstSignIn() {
		return firstSignIn;
	}

	public void setFirstSignIn(final Boolean firstSignIn) {
		this.firstSignIn = firstSignIn;
	}

	public String getIntroVideoUri() {
		return introVideoUri;
	}

	public void setIntroVideoUri(final String introVideoUri) {
		this.introVideoUri = introVideoUri;
	}

	@Override
	public String toString() {
		return "SignInResponse [userId=" + userId + ", sessionId=" + sessionId + ", firstSignIn=" + firstSignIn
				+ ", introVideoUri=" + introVideoUri + "]";
	}

}
