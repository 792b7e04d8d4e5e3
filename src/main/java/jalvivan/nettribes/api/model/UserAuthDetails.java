/*
 * ORMLite table whose primary key is userId, so each user has at most one session row. The
 * two-argument constructor fills only the id and the token, and both sign-in ids stay null until
 * their setters run.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user's session, one row per user: the session token and the Facebook or Google id
 * signed in with.
 */
@DatabaseTable(tableName = "UserAuthDetails")
public class UserAuthDetails {

	/**
	 * Primary key, so no second row with the same user id can be created.
	 */
	@DatabaseField(id = true)
	private String userId;
	@DatabaseField
	private String authToken;
	@DatabaseField
	private String facebookId;
	@DatabaseField
	private String googleId;

	/**
	 * ORMLite uses this no-argument constructor to build objects when it reads rows.
	 */
	public UserAuthDetails() {
	}

	public UserAuthDetails(String userId, String authToken) {
		this.userId = userId;
		this.authToken = authToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(final String authToken) {
		this.authToken = authToken;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(final String facebookId) {
		this.facebookId = facebookId;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(final String googleId) {
		this.googleId = googleId;
	}

	@Override
	public String toString() {
		return "UserAuthDetails [userId=" + userId + ", authToken=" + authToken + ", facebookId=" + facebookId + ", googleId=" + googleId + "]";
	}

}
