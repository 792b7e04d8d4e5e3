/*
 * Request bean pairing a user id with a ConnectionType; the two-argument constructor fills both at
 * once, while the empty one plus the setters let a caller build it field by field.
 */
package jalvivan.c57server.api.model;

/**
 * Body of a connection update: the target user and the connection action.
 */
public class ConnectionRequestInput {

	private String userId;
	private ConnectionType connectionType;

	public ConnectionRequestInput() {
	}

	/**
	 * Neither argument is checked; null is stored as given.
	 */
	public ConnectionRequestInput(String userId, ConnectionType connectionType) {
		this.userId = userId;
		this.connectionType = connectionType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(final ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public String toString() {
		return "ConnectionRequestInput [userId=" + userId + ", connectionType=" + connectionType + "]";
	}

}
