/*
 * Unchecked exception with one fixed message for operations that require authorization.
 */
package jalvivan.c57server.api.error;

public class AuthorizationRequiredException extends RuntimeException {

	public AuthorizationRequiredException() {
		super("Authorization is required for the operation");
	}
}
