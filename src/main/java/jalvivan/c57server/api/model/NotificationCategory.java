/*
 * Tags a notification as a connection or world kind, each carrying a string code ("Connection" or
 * "World") returned by value().
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public enum NotificationCategory {

	CONNECTION_NOTIFICATION("Connection"),

	WORLD_NOTIFICATION("World");

	private String value;

	private NotificationCategory(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

}
