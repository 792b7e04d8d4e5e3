/*
 * Plain bean for the server's error code and message, filled through the setters; unknown fields
 * in the body are skipped.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error body the server sends with a non-success status; read by ErrorResponseReader.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicErrorResponse {

	/**
	 * Primitive int, so a body without a code leaves it at 0.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(final int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "BasicErrorResponse [code=" + code + ", message=" + message + "]";
	}

}
