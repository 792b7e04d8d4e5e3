package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.ChatGroupDetails;

/**
 * ChatGroupLookup — chat group lookups backing {@link ApiFacade#getChatGroupLookup()}.
 */
public interface ChatGroupLookup {

    /**
     * The key is a chat group message id, not a chat group id.
     */
    ChatGroupDetails findChatGroup(String chatGroupMessageId);
}
