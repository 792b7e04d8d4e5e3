package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jalvivan.nettribes.api.model.UserProfileFull;

/**
 * One face of a user profile (social or professional) as the server sends it: the fields of the
 * app's full profile (display name, connection, personal details) plus the picture and follow
 * fields under the server's own names, the follow flags nullable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileFacet extends UserProfileFull {

	/**
	 * The field keeps the server's own type and is not turned into a boolean.
	 */
	private C57Boolean useDefaultProfilePicture;
	private String profilePictureUri;
	/**
	 * These are Boolean rather than boolean, so an absent follow status stays null and is not the
	 * same as false.
	 */
	private Boolean follower;
	private Boolean following;

	public C57Boolean getUseDefaultProfilePicture() {
		return useDefaultProfilePicture;
	}

	public void setUseDefaultProfilePicture(final C57Boolean useDefaultProfilePicture) {
		this.useDefaultProfilePicture = useDefaultProfilePicture;
	}

	public String getProfilePictureUri() {
		return profilePictureUri;
	}

	public void setProfilePictureUri(final String profilePictureUri) {
		this.profilePictureUri = profilePictureUri;
	}

	public Boolean getFollower() {
		return follower;
	}

	public void setFollower(final Boolean follower) {
		this.follower = follower;
	}

	public Boolean getFollowing() {
		return following;
	}

	public void setFollowing(final Boolean following) {
		this.following = following;
	}

	@Override
	public String toString() {
		// toString reads displayName, connectionStatus and connectionType directly, which needs
		// them to stay non-private in UserProfileFull. The other inherited fields go through
		// getters.
		return "UserProfileFacet [displayName=" + displayName + ", useDefaultProfilePicture=" + useDefaultProfilePicture + ", profilePictureUri=" + profilePictureUri + ", connectionStatus=" + connectionStatus + ", connectionType=" + connectionType + ", follower=" + follower + ", following=" + following + ", dob=" + getDob() + ", gender=" + getGender() + ", firstName=" + getFirstName() + ", middleName=" + getMiddleName() + ", lastName=" + getLastName() + ", numberOfMutualConnections=" + getNumberOfMutualConnections() + ", emailIds=" + getEmailIds() + ", numberOfConnections=" + getNumberOfConnections() + ", memberSince=" + getMemberSince() + ", numFollowers=" + getNumFollowers() + ", numFollowing=" + getNumFollowing() + "]";
	}

}
