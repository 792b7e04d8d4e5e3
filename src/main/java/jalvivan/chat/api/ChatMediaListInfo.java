/*
 * Mutable holder pairing a conversation id with its media info, plus a readable string form.
 */
package jalvivan.chat.api;

import jalvivan.chat.api.model.ChatMediaInfo;

public class ChatMediaListInfo {
	/**
	 * Both fields stay null until their setters run, and toString then prints null for them.
	 */
	private String convId;
	private ChatMediaInfo mediaInfo;

	public String getConvId() {
		return convId;
	}

	public void setConvId(String convId) {
		this.convId = convId;
	}

	public ChatMediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public void setMediaInfo(ChatMediaInfo mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	@Override
	public String toString() {
		return "ChatonMediaListInfo [convId=" + convId + ", mediaInfo=" + mediaInfo + "]";
	}
}
