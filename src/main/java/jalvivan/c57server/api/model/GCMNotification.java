/*
 * Models one push notification read from JSON: a category, slots for a world and a connection
 * notification, and the receiver's id; JSON properties with no matching field are ignored rather
 * than failing the read.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GCMNotification {

	/**
	 * Nothing in this class ties the category to which of world or connection is filled; both can
	 * be set, or both null, at once.
	 */
	private NotificationCategory category;
	private WorldNotification world;
	private ConnectionNotification connection;
	private String receiverID;

	public NotificationCategory getCategory() {
		return category;
	}

	public void setCategory(NotificationCategory category) {
		this.category = category;
	}

	public WorldNotification getWorld() {
		return world;
	}

	public void setWorld(WorldNotification world) {
		this.world = world;
	}

	public ConnectionNotification getConnection() {
		return connection;
	}

	public void setConnection(ConnectionNotification connection) {
		this.connection = connection;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	@Override
	public String toString() {
		return "GCMNotification [category=" + category + ", world=" + world + ", connection=" + connection
				+ ", receiverID=" + receiverID + "]";
	}

}
