package jalvivan.nettribes.api.error;

/**
 * Represents Nettribes App Exceptions
 */
public class ApiException extends RuntimeException {

	/**
	 * This shadows the inherited message; the super constructor also gets the text, so
	 * getMessage() returns it.
	 */
	private String message;

	public ApiException(String message) {
		super(message);
		this.setMessage(message);
	}

	// the cause is kept
	public ApiException(String message, Throwable cause) {
		super(message, cause);
		this.setMessage(message);
	}

	/**
	 * Set message info
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
