/*
 * Unchecked exception that passes its message and optional cause straight to RuntimeException,
 * adding no state.
 */
package jalvivan.nettribes.api.error;

/**
 * Represents Nettribes API Errors
 */
public class ApiRuntimeException extends RuntimeException {

	public ApiRuntimeException(String message) {
		super(message);
	}

	public ApiRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

}
