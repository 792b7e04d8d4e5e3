/*
 * Mutable request body with a setter for each field. Nothing here checks that the user list is set
 * only for custom visibility or that it is non-empty.
 */
package jalvivan.nettribes.api.model;

import jalvivan.c57server.api.model.TribeVisibility;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the tribe visibility update: the visibility and, for custom visibility, its users.
 */
public class UpdateTribeVisibilityRequest {

	private TribeVisibility visibility;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only that class.
	 */
	private ArrayList<String> userIdList;

	public TribeVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(final TribeVisibility visibility) {
		this.visibility = visibility;
	}

	public ArrayList<String> getUserIdList() {
		return userIdList;
	}

	public void setUserIdList(final ArrayList<String> userIdList) {
		this.userIdList = userIdList;
	}

	@Override
	public String toString() {
		return "UpdateTribeVisibilityRequest [visibility=" + visibility + ", userIdList=" + userIdList + "]";
	}

}
