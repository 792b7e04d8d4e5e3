/*
 * Appends " : Local DB Access error" to the message, so "save failed" becomes "save failed : Local
 * DB Access error".
 */
package jalvivan.nettribes.api.error;

/**
 * Represents Local DB Access Exceptions
 */
public class LocalDbException extends ApiException {

	private static String localDbErrorSuffix = " : Local DB Access error";
	
	public LocalDbException() {
		super(localDbErrorSuffix);
	}

	public LocalDbException(String message) {
		super(message + localDbErrorSuffix);
	}

	public LocalDbException(String message, Throwable cause) {
		super(message + localDbErrorSuffix, cause);
	}
}
