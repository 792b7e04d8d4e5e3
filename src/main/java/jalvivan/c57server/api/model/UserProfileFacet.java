package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;
import java.util.List;

/**
 * One face of a user profile (social or professional) as the server sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileFacet {

	private String displayName;
	private C57Boolean useDefaultProfilePicture;
	private String profilePictureUri;
	private ConnectionStatus connectionStatus;
	private ConnectionType connectionType;
	private Boolean follower;
	private Boolean following;
	private Date dob;
	private Gender gender;
	private String firstName;
	private String middleName;
	private String lastName;
	private Integer numberOfMutualConnections;
	private List<EmailIdItem> emailIds;
	private Integer numberOfConnections;
	private Date memberSince;
	private Integer numFollowers;
	private Integer numFollowing;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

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

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(final ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(final ConnectionType connectionType) {
		this.connectionType = connectionType;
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

	public Date getDob() {
		return dob;
	}

	public void setDob(final Date dob) {
		this.dob = dob;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(final Gender gender) {
		this.gender = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(final String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public Integer getNumberOfMutualConnections() {
		return numberOfMutualConnections;
	}

	public void setNumberOfMutualConnections(final Integer numberOfMutualConnections) {
		this.numberOfMutualConnections = numberOfMutualConnections;
	}

	public List<EmailIdItem> getEmailIds() {
		return emailIds;
	}

	public void setEmailIds(final List<EmailIdItem> emailIds) {
		this.emailIds = emailIds;
	}

	public Integer getNumberOfConnections() {
		return numberOfConnections;
	}

	public void setNumberOfConnections(final Integer numberOfConnections) {
		this.numberOfConnections = numberOfConnections;
	}

	public Date getMemberSince() {
		return memberSince;
	}

	public void setMemberSince(final Date memberSince) {
		this.memberSince = memberSince;
	}

	public Integer getNumFollowers() {
		return numFollowers;
	}

	public void setNumFollowers(final Integer numFollowers) {
		this.numFollowers = numFollowers;
	}

	public Integer getNumFollowing() {
		return numFollowing;
	}

	public void setNumFollowing(final Integer numFollowing) {
		this.numFollowing = numFollowing;
	}

	@Override
	public String toString() {
		return "UserProfileFacet [displayName=" + displayName + ", useDefaultProfilePicture=" + useDefaultProfilePicture + ", profilePictureUri=" + profilePictureUri + ", connectionStatus=" + connectionStatus + ", connectionType=" + connectionType + ", follower=" + follower + ", following=" + following + ", dob=" + dob + ", gender=" + gender + ", firstName=" + firstName + ", middleName=" + middleName + ", lastName=" + lastName + ", numberOfMutualConnections=" + numberOfMutualConnections + ", emailIds=" + emailIds + ", numberOfConnections=" + numberOfConnections + ", memberSince=" + memberSince + ", numFollowers=" + numFollowers + ", numFollowing=" + numFollowing + "]";
	}

}
