package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;

import java.util.List;

/**
 * Receives the result of FetchConversationImagesTask on the UI thread.
 */
public interface FetchConversationImagesCallback {
    // Called when images are fetched from Server
    void onImagesFetched(List<ChatMediaInfo> images, ResultCode status);
}
