/*
 * Unchecked exception that wraps a connection failure under one shared fixed message.
 */
package jalvivan.c57server.api.error;

public class ConnectionException extends RuntimeException {
    private static String connectionErrorMessage="Issues with connection with web server";

	public ConnectionException(Throwable cause) {
		super(connectionErrorMessage, cause);
	}
}
