/*
 * Holds two notification counts read from JSON, one for connection and one for world
 * notifications; unknown properties are ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationCount {

	/**
	 * Boxed Integer, so a count missing from the input stays null rather than 0; check before
	 * unboxing or a NullPointerException follows.
	 */
	private Integer connection; // Connection Notification Count
	private Integer world; // World Notification Count

	public Integer getConnection() {
		return connection;
	}

	public void setConnection(Integer connection) {
		this.connection = connection;
	}

	public Integer getWorld() {
		return world;
	}

	public void setWorld(Integer world) {
		this.world = world;
	}

	@Override
	public String toString() {
		return "NotificationCount [connection=" + connection + ", world=" + world + "]";
	}

}
