/*
 * Unchecked exception that carries an HTTP status and a response body next to the usual message
 * and optional cause. Both fields are protected, so subclasses such as the server-error exception
 * read them directly.
 */
package jalvivan.c57server.api.error;

import org.springframework.http.HttpStatus;

public class BasicHttpException extends RuntimeException {

	 protected String body;  
     protected HttpStatus statusCode; 

	 public BasicHttpException(HttpStatus statusCode, String body, String message) {
         super(message);
         this.statusCode = statusCode;
         this.body = body;
	 }

	 public BasicHttpException(HttpStatus statusCode, String body, String message, Throwable cause) {
         super(message, cause);
         this.statusCode = statusCode;
         this.body = body;
	 }

	public HttpStatus getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		 return body;
	 }


	@Override
     public String toString() {
       // Shows only status and body; the message and cause are left out.
       return "BasicHttpException [statusCode=" + statusCode + ", body=" + body + "]";
     }
	
}
