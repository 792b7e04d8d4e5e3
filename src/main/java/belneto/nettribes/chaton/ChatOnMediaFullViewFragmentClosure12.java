package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.util.List;

/**
 * Callback for images older than those already shown.
 */
class ChatOnMediaFullViewFragmentClosure12 implements FetchConversationImagesCallback {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure12(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onImagesFetched(List<ChatMediaInfo> imagesList, ResultCode error) {
        // On failure the list is left unchanged and only a debug log is written.
        if (ResultCode.SUCCESS != error) {
            Log2.logDebug("ChatOnMediaFullViewFragment", "Exception while fetching images for conversation:" + outerFragment.convId + ", error code:" + error);
            return;
        }
        List imageMedia = ChatOnMediaFullViewFragment.access$2000(outerFragment, imagesList);
        ChatOnMediaFullViewFragment.access$3600(outerFragment, imageMedia);
        // Inserted at index 0 because these images precede the current ones. Positions of existing
        // items shift by the count added.
        outerFragment.mediaList.addAll(0, imageMedia);
        outerFragment.refresh();
        // Posted to the pager so the page-change events caused by this insertion run before
        // photoSelected turns on.
        outerFragment.postToPager(new Runnable() {
            @Override
            public void run() {
                outerFragment.photoSelected = true;
            }
        });
    }
}
