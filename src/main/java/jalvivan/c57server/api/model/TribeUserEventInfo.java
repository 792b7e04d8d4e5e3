/*
 * Request bean pairing a user identity string with a TribeUserEvent value; the two-argument
 * constructor sets both, and the empty constructor with the setters builds it one field at a time.
 */
package jalvivan.c57server.api.model;

/**
 * Body of a tribe user event: who did it and what happened.
 */
public class TribeUserEventInfo {

	private String userIdentity;
	/**
	 * Holds whatever TribeUserEvent the caller passes, null included.
	 */
	private TribeUserEvent userEvent;

	public TribeUserEventInfo() {
	}

	public TribeUserEventInfo(String userIdentity, TribeUserEvent userEvent) {
		this.userIdentity = userIdentity;
		this.userEvent = userEvent;
	}

	public String getUserIdentity() {
		return userIdentity;
	}

	public void setUserIdentity(final String userIdentity) {
		this.userIdentity = userIdentity;
	}

	public TribeUserEvent getUserEvent() {
		return userEvent;
	}

	public void setUserEvent(final TribeUserEvent userEvent) {
		this.userEvent = userEvent;
	}

	@Override
	public String toString() {
		return "TribeUserEventInfo [userIdentity=" + userIdentity + ", userEvent=" + userEvent + "]";
	}

}
