/*
 * Carries a Facebook auth token and the post visibility the client chose; it has no ORMLite
 * annotations, so it is not stored as a table row.
 */
package jalvivan.nettribes.api.model;

import jalvivan.c57server.api.model.FacebookPostVisibility;

/**
 * This holds the Facebook auth token info from the client
 */
public class FBPostRequest {
    /**
     * Package-private fields, so other classes in this package can read them without the getters.
     */
    String fbAuthToken;
    FacebookPostVisibility visibility;

    public String getFbAuthToken() {
	return fbAuthToken;
    }

    public void setFbAuthToken(String fbAuthToken) {
	this.fbAuthToken = fbAuthToken;
    }

    public FacebookPostVisibility getVisibility() {
	return visibility;
    }

    public void setVisibility(FacebookPostVisibility visibility) {
	this.visibility = visibility;
    }

    @Override
    public String toString() {
	return "FBPostRequest [fbAuthToken=" + fbAuthToken + ", visibility=" + visibility + "]";
    }

}
