package jalvivan.nettribes.api.error;

/**
 * Represents Nettribes App Exceptions
 */
public class ApiException extends RuntimeException {

	/**
	 * This shadows the inherited message, so getMessage() still returns null because the super
	 * constructor gets no text.
	 */
	private String message;

	public ApiException(String message) {
		super();
		this.setMessage(message);
	}

	// the cause is not kept
	public ApiException(String message, Throwable cause) {
		super();
		this.setMessage(message);
	}

	/**
	 * Set message info
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
