/*
 * Group variant of the full-screen media viewer that differs only in the loader it creates for
 * paging through a conversation's images.
 */
package belneto.nettribes.chaton.groupchaton;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.chaton.ChatOnMediaFullViewFragment;
import belneto.nettribes.chaton.FetchConversationImagesCallback;
import belneto.nettribes.chaton.FetchConversationImagesTask;

public class GroupChatOnMediaFullViewFragment extends
		ChatOnMediaFullViewFragment {

	/**
	 * Builds a GroupConversationLoader from the caller's arguments plus the fixed value 100.
	 */
	@Override
	protected FetchConversationImagesTask createLoadTask(String convId,
			ChatMediaInfo fromId, boolean isNext,
			FetchConversationImagesCallback callback, ChatEntityOps chatManager) {
		return new GroupConversationLoader(convId, fromId, isNext,
				100, callback, chatManager);
	}
}
