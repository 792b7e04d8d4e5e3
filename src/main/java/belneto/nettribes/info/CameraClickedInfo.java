package belneto.nettribes.info;

import android.net.Uri;

/**
 * Holds state across a camera capture, so the target file and the conversation or post it belongs
 * to survive until the result comes back.
 */
public class CameraClickedInfo {

	/**
	 * These statics are not final, so any code can reassign them for the whole process.
	 */
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static String NEW_POST_START_EVENT = "newPostStart";

	private int conversationType;
	/*
	 * variable to check whether camera intent has been thrown ever or not
	 */
	private boolean intentThrown = true;
	Uri fileUri;
	String convId, postId;

	/**
	 * @return the conversationType
	 */
	public int getConversationType() {
		return conversationType;
	}

	/**
	 * @param conversationType
	 *            the conversationType to set
	 */
	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	/**
	 * @return the postid
	 */
	public String getPostId() {
		return postId;
	}

	/**
	 * @param postId
	 *            the postId to set
	 */
	public void setPostId(String postId) {
		this.postId = postId;
	}

	/**
	 * @return the convId
	 */
	public String getConvId() {
		return convId;
	}

	/**
	 * @param convId
	 *            the convId to set
	 */
	public void setConvId(String convId) {
		this.convId = convId;
	}

	/**
	 * Both constructors leave convId and postId null; callers set them after construction.
	 */
	public CameraClickedInfo() {
		fileUri = null;
		convId = null;
		postId = null;

	}

	/**
	 * fileUri is stored as passed, and a null value is accepted.
	 */
	public CameraClickedInfo(Uri fileUri) {
		convId = null;
		postId = null;
		this.fileUri = fileUri;
	}

	/**
	 * @return the fileUri
	 */
	public Uri getFileUri() {
		return fileUri;
	}

	/**
	 * @param fileUri
	 *            the fileUri to set
	 */
	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	/**
	 * @return the intentThrown
	 */
	public boolean isIntentThrown() {
		return intentThrown;
	}

	/**
	 * @param intentthrown
	 *            the intentThrown to set
	 */
	public void setIntentThrown(boolean intentthrown) {
		this.intentThrown = intentthrown;
	}

	@Override
	public String toString() {
		return "CameraClickedInfo [intentThrown=" + intentThrown
				+ ", conversationType=" + conversationType + ", fileUri="
				+ fileUri + ", convId=" + convId + ", postId=" + postId + "]";
	}

}
