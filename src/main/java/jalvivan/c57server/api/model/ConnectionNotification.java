/*
 * Bean for one entry of the incoming connection requests, filled from JSON through its setters;
 * fields the class does not declare are ignored rather than failing the read.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One incoming connection request: the requesting user and whether it was read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectionNotification {

	private UserProfile userProfile;
	/**
	 * Primitive, so an entry sent without this field reads as unread (false).
	 */
	private boolean read;

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(final UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(final boolean read) {
		this.read = read;
	}

	@Override
	public String toString() {
		return "ConnectionNotification [userProfile=" + userProfile + ", read=" + read + "]";
	}

}
