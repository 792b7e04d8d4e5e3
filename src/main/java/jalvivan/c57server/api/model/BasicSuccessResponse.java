package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of calls that only report success; its content is not read, so unknown fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicSuccessResponse {

	/**
	 * The class has no fields, so any success body maps onto it.
	 */
	@Override
	public String toString() {
		return "BasicSuccessResponse []";
	}

}
