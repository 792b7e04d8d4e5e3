/*
 * Wraps a list of user ids under the single field userIdList; unknown fields are skipped when it
 * is read.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;
import java.util.List;

/**
 * The users a custom-visibility tribe is shown to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomVisibilityGrp {

	/**
	 * The getter returns this same list object, not a copy, so changes made through it show in
	 * this instance; null until set.
	 */
	private ArrayList<String> userIdList;

	public ArrayList<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(final ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}

	@Override
	public String toString() {
		return "CustomVisibilityGrp [userIdList=" + userIdList + "]";
	}

}
