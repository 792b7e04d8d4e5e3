/*
 * Supplies a Jackson ObjectMapper for JSON mapping.
 */
package jalvivan.chat.api;

import com.fasterxml.jackson.databind.ObjectMapper;

public interface ObjectMapperProvider {
	public ObjectMapper getObjectMapper();
}
