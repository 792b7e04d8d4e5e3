/*
 * Identifies a user by userId and holds two UserProfileFacet values, social and professional,
 * mapped from JSON with unknown properties ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class UserProfile {
    private String userId;
    /**
     * Either facet may be left null; nothing here requires one to be present or links them to a
     * UserIdentity value.
     */
    private UserProfileFacet social;
    private UserProfileFacet professional;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public UserProfileFacet getSocial() {
        return social;
    }
    public void setSocial(UserProfileFacet social) {
        this.social = social;
    }
    public UserProfileFacet getProfessional() {
        return professional;
    }
    public void setProfessional(UserProfileFacet professional) {
        this.professional = professional;
    }    
    
    @Override
    public String toString() {
        // Uses each facet's own toString, printing null for an absent facet.
        return "UserProfile [userId=" + userId + ", social=" + social
                + ", professional=" + professional + "]";
    }
}
