package jalvivan.chat.api.impl;

/**
 * A sent message whose media upload is awaited: message, media and conversation ids.
 */
class PendingMessage {
	private final String messageId;
	private final String mediaId;
	private final String convId;
	/**
	 * Nothing in the tree marks an upload as running yet, so this stays false.
	 */
	private boolean uploadInProgress;

	PendingMessage(String messageId, String mediaId, String convId) {
		this.messageId = messageId;
		this.mediaId = mediaId;
		this.convId = convId;
	}

	String getMediaId() {
		return mediaId;
	}

	boolean isUploadInProgress() {
		return uploadInProgress;
	}

	@Override
	public String toString() {
		return "PendingMessage [messageId=" + messageId + ", mediaId=" + mediaId + ", convId=" + convId
				+ ", uploadInProgress=" + uploadInProgress + "]";
	}
}
