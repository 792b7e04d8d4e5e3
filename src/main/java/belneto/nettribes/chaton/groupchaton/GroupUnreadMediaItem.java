/*
 * Unread-image fetch task for group chats. It passes all paging arguments to the base task and
 * supplies only the conversation lookup, which it performs by id through the chat client.
 */
package belneto.nettribes.chaton.groupchaton;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.chaton.FetchUnreadConversationImagesTask;
import belneto.nettribes.chaton.UnreadConversationImagesCallback;

public class GroupUnreadMediaItem extends FetchUnreadConversationImagesTask {

    public GroupUnreadMediaItem(final String convId, final UnreadChatMediaInfo chatInfo, final boolean dir, final int pageSize,
        final UnreadConversationImagesCallback owner, final ChatEntityOps chatClient) {

        super(convId, chatInfo, dir, pageSize, owner, chatClient);
    }

    @Override
    protected Conversation getConversation(final String convId) {
        // The same lookup as GroupConversationLoader, made against the inherited chatClient.
        return chatClient.getConversation(convId);
    }

}
