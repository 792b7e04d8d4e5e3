// Stand-in for the Facebook SDK's FacebookServiceException (com.facebook.FacebookServiceException):
// an error answered by the Facebook service, with its request error.
package com.facebook;

public class FacebookServiceException extends RuntimeException {
    private final FacebookRequestError error;

    public FacebookServiceException(FacebookRequestError error, String message) {
        super(message);
        this.error = error;
    }

    public final FacebookRequestError getRequestError() {
        return error;
    }
}
