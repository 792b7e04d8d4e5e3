/*
 * Chat API exception for a message missing from the message database, with default or custom text.
 */
package jalvivan.chat.api;

public class MessageNotFoundException extends ChatApiException {
	private static String defaultMessage = "Message is not found in message database";

	public MessageNotFoundException() {
		super(defaultMessage);
	}

	public MessageNotFoundException(String message) {
		super(message);
	}

}
