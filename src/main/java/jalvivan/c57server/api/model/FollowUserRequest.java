package jalvivan.c57server.api.model;

/**
 * Body of the follow call: the user to follow.
 */
public class FollowUserRequest {

	private String userId;

	/**
	 * The no-argument constructor is for JSON mapping.
	 */
	public FollowUserRequest() {
	}

	public FollowUserRequest(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "FollowUserRequest [userId=" + userId + "]";
	}

}
