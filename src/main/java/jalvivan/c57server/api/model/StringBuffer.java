package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A single string value wrapped as a JSON object; not java.lang.StringBuffer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StringBuffer {

	/**
	 * This class has the same simple name as java.lang.StringBuffer and shadows it inside this
	 * package. Use the full name there.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "StringBuffer [value=" + value + "]";
	}

}
