/*
 * Callback contract the media grid uses to report a selected item, a loaded media batch, the empty
 * or content state and removed ids, and to obtain the conversation to delete from.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import java.util.List;

public interface GridView2 {

	public void onMediaSelected(ChatMediaInfo mediaInfo);
	public void setMediaList(List<ChatMediaInfo> mediaItems);
	public void showEmptyState();
	public void showContent();
	public void onMediaIdsRemoved(List<String> mediaIds);
	public Conversation getConversation();
}
