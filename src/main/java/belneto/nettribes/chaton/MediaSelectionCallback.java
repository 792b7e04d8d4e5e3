/*
 * Callback contract for reporting removed media ids, supplying the conversation that media belongs
 * to, and reporting a selected media item.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import java.util.List;

public interface MediaSelectionCallback {
	public void onMediaIdsRemoved(List<String> deletedIds);
	public Conversation getConversation();
	public void onMediaSelected(ChatMediaInfo mediaItem);
}
