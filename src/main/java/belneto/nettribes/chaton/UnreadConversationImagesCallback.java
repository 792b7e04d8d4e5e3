package belneto.nettribes.chaton;

import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;

import java.util.List;

/**
 * Receives the result of FetchUnreadConversationImagesTask; firstItem is true only for a forward
 * fetch with no cursor.
 */
public interface UnreadConversationImagesCallback
{
    // Called when unread images are fetched from Server
    void onUnreadImagesFetched(List<UnreadChatMediaInfo> images, int unreadMsgCount, int unreadUserTagCount, int totalImages, boolean firstItem, ResultCode status);
}
