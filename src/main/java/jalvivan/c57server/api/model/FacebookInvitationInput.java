/*
 * Carries the list of user ids to invite; the setter stores the given list itself, so the caller's
 * later changes show through getFbUserIdList.
 */
package jalvivan.c57server.api.model;

import java.util.List;

@SuppressWarnings("unused")
public class FacebookInvitationInput {

	private List<String> fbUserIdList;

	public List<String> getFbUserIdList() {
		return fbUserIdList;
	}

	public void setFbUserIdList(List<String> fbUserIdList) {
		this.fbUserIdList = fbUserIdList;
	}

	@Override
	public String toString() {
		return "FacebookInvitationInput [fbUserIdList=" + fbUserIdList + "]";
	}

}
