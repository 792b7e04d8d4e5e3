/*
 * Adds a numeric error code to the HTTP exception, alongside its status, body, message and
 * optional cause.
 */
package jalvivan.c57server.api.error;

import org.springframework.http.HttpStatus;

public class C57ServerErrorException extends BasicHttpException {
	    private int errorCode;

	    /**
	     * This constructor takes message before body, while the parent takes body before message,
	     * so the two are swapped on the way up; keep that in mind when calling either constructor.
	     */
	    public C57ServerErrorException(HttpStatus statusCode, int errorCode, String message, String body) {
		     super(statusCode, body, message);
		     this.errorCode = errorCode;
	    }

	    public C57ServerErrorException(HttpStatus statusCode, int errorCode, String message, String body, Throwable cause ) {
		     super(statusCode, body, message, cause);
		     this.errorCode = errorCode;
	    }

	    public int getErrorCode() {
		     return errorCode;
	    }

        @Override
        public String toString() {
          return "C57ServerErrorException [errorCode=" + errorCode + ", statusCode=" + statusCode + ", body=" + body + "]";
        }
}
