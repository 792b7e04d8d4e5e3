/*
 * Unchecked exception for chat API errors, carrying only the message passed in.
 */
package jalvivan.chat.api;

public class ChatApiException extends RuntimeException {
	private static String defaultMessage = "Unexpected error";

	public ChatApiException(String message) {
		super(message);
	}

}
