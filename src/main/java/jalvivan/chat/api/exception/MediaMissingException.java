/*
 * Unchecked exception whose message is the id of a media item that could not be found.
 */
package jalvivan.chat.api.exception;

public class MediaMissingException extends RuntimeException {
	public MediaMissingException(String mediaId) {
	super(mediaId);
}
}
