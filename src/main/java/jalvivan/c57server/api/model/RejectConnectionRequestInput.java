/*
 * Single-field request bean holding the id of the user whose request is rejected, given through
 * the constructor or the setter.
 */
package jalvivan.c57server.api.model;

/**
 * Body of a connection request rejection: the requesting user.
 */
public class RejectConnectionRequestInput {

	private String userId;

	public RejectConnectionRequestInput() {
	}

	public RejectConnectionRequestInput(String userId) {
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
		return "RejectConnectionRequestInput [userId=" + userId + "]";
	}

}
