package jalvivan.chat.api;

/**
 * Supplies transformation details.
 */
public interface TransformationDetailsProvider {
	/**
	 * Returns the details as a single string.
	 */
	String getTranformarionDetails();
}
