/*
 * Unchecked exception for message database failures, with either a fixed message or a message and
 * cause.
 */
package jalvivan.chat.api;

public class ChatMessageDatabaseException extends RuntimeException {
	private static String defaultMessage = "Message Database exception";

	/**
	 * The no-argument form uses the class's static default text.
	 */
	public ChatMessageDatabaseException() {
		super(defaultMessage);
	}
	public ChatMessageDatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
