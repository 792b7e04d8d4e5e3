/*
 * Pairs a ChatMediaInfo with counts of unread messages and unread user tags, plus a paging cursor
 * exposed through CursorHolder. Equality and hashing look only at the media id, so two entries
 * with different counts or cursors still compare equal.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.CursorHolder;

public class UnreadChatMediaInfo implements CursorHolder{

	private ChatMediaInfo chatMediaInfo;
	private int numUnreadMsgs;
	private int numUnreadUserTag;
	/**
	 * The constructor does not set this, so it stays null until setCursor is called.
	 */
	private String cursor;
	
	public UnreadChatMediaInfo (ChatMediaInfo chatMediaInfo, int numUnreadMsgs ,int numUnreadUserTag) {
		this.chatMediaInfo = chatMediaInfo;
		this.numUnreadMsgs = numUnreadMsgs;
		this.numUnreadUserTag = numUnreadUserTag;
	}

	public ChatMediaInfo getChatMediaInfo() {
		return chatMediaInfo;
	}

	public void setChatMediaInfo(ChatMediaInfo chatMediaInfo) {
		this.chatMediaInfo = chatMediaInfo;
	}

	public int getNumUnreadMsgs() {
		return numUnreadMsgs;
	}

	public void setNumUnreadMsgs(int numUnreadMsgs) {
		this.numUnreadMsgs = numUnreadMsgs;
	}

	@Override
	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public int getNumUnreadUserTag() {
		return numUnreadUserTag;
	}

	public void setNumUnreadUserTag(int numUnreadUserTag) {
		this.numUnreadUserTag = numUnreadUserTag;
	}
	
	/**
	 * Any non-UnreadChatMediaInfo argument, including null, gives false. Otherwise only the media
	 * ids are compared, and chatMediaInfo must be non-null on this object for the call to succeed.
	 */
	@Override
	public boolean equals (Object obj) {
		boolean isEqual = false;
		
		if(obj instanceof UnreadChatMediaInfo) {
			UnreadChatMediaInfo objInfo = (UnreadChatMediaInfo)obj;
			isEqual = chatMediaInfo.getMediaId().equals(objInfo.getChatMediaInfo().getMediaId());
		}
		return isEqual;
	}
	
	/**
	 * Uses the media id alone, matching equals, so equal entries share a hash.
	 */
	@Override
	public int hashCode() {
		return chatMediaInfo.getMediaId().hashCode();
	}

	@Override
	public String toString() {
		return "UnreadChatMediaInfo{" +
				"chatMediaInfo=" + chatMediaInfo +
				", numUnreadMsgs=" + numUnreadMsgs +
				", numUnreadUserTag=" + numUnreadUserTag +
				", cursor='" + cursor + '\'' +
				'}';
	}
}
