package jalvivan.nettribes.api.model;

/**
 * An incoming connection request as the UI shows it: the requesting user and whether it was read.
 */
public class ConnectionRequest {

	private boolean isRead;
	private UserProfileStd userProfile;

	/**
	 * Named isIsRead so the bean property is isRead. A getter named isRead would map to the
	 * property read.
	 */
	public boolean isIsRead() {
		return isRead;
	}

	public void setIsRead(final boolean isRead) {
		this.isRead = isRead;
	}

	public UserProfileStd getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(final UserProfileStd userProfile) {
		this.userProfile = userProfile;
	}

	@Override
	public String toString() {
		return "ConnectionRequest [isRead=" + isRead + ", userProfile=" + userProfile + "]";
	}

}
