/*
 * Loads conversation images for a group chat, resolving the conversation by id through the chat
 * client supplied at construction; all paging arguments go to the base task unchanged.
 */
package belneto.nettribes.chaton.groupchaton;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.FetchConversationImagesCallback;
import belneto.nettribes.chaton.FetchConversationImagesTask;

public class GroupConversationLoader extends FetchConversationImagesTask {

    @Override
    protected Conversation getConversation(final String convId) {
        // chatClient is inherited from the base task.
        return chatClient.getConversation(convId);
    }

    public GroupConversationLoader(final String convId, final ChatMediaInfo chatInfo, final boolean dir, final int pageSize,
        final FetchConversationImagesCallback owner, final ChatEntityOps chatClient) {
        super(convId, chatInfo, dir, pageSize, owner, chatClient);

    }

}
