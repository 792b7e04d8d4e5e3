package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.util.List;

/**
 * Callback that appends newly fetched images, then continues with the given media and callback.
 */
class ChatOnMediaFullViewFragmentClosure13 implements FetchConversationImagesCallback {
    final ChatOnMediaFullViewFragment outerFragment;
    final ChatMediaInfo mediaInfo;
    final FetchConversationImagesCallback callback;

    ChatOnMediaFullViewFragmentClosure13(ChatOnMediaFullViewFragment fragment, ChatMediaInfo chatMediaInfo, FetchConversationImagesCallback fetchCallback) {
        outerFragment = fragment;
        mediaInfo = chatMediaInfo;
        callback = fetchCallback;
    }

    @Override
    public void onImagesFetched(List<ChatMediaInfo> imagesList, ResultCode error) {
        // On failure the chained call below never runs, so the passed callback is not invoked.
        if (ResultCode.SUCCESS != error) {
            Log2.logDebug("ChatOnMediaFullViewFragment", "Exception while fetching images for conversation:" + outerFragment.convId + ", error code:" + error);
            return;
        }
        List imageMedia = ChatOnMediaFullViewFragment.access$2000(outerFragment, imagesList);
        ChatOnMediaFullViewFragment.access$3600(outerFragment, imageMedia);
        // Appended at the end, unlike the older-image fetch which inserts at the front.
        outerFragment.mediaList.addAll(imageMedia);
        ChatOnMediaFullViewFragment.access$2800(outerFragment, mediaInfo, callback);
    }
}
