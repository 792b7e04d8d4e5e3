package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One Facebook friend entry of FBFriendsList; its content is not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookFriend {

	/**
	 * Every field the server sends is skipped, so each entry parses to an empty object.
	 */
	@Override
	public String toString() {
		return "FacebookFriend []";
	}

}
