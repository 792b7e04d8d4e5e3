/*
 * Plain holder with no ORMLite annotations that pairs a user id with two UserProfileStd objects,
 * one under social and one under professional; both stay null until set.
 */
package jalvivan.nettribes.api.model;

/**
 * This holds the user profile with its social and professional parts
 */
public class NettribesUserProfile {
    private String userId;

    private UserProfileStd social;

    private UserProfileStd professional;

    public String getUserId() {
	return userId;
    }

    public void setUserId(String userId) {
	this.userId = userId;
    }

    public UserProfileStd getSocial() {
	return social;
    }

    public void setSocial(UserProfileStd social) {
	this.social = social;
    }

    public UserProfileStd getProfessional() {
	return professional;
    }

    public void setProfessional(UserProfileStd professional) {
	this.professional = professional;
    }

}
