package belneto.nettribes.chaton;

import jalvivan.chat.api.model.enums.ChatMediaUriState;

/**
 * When a message id is selected, marks its media processing and then asks the screen to process it.
 */
public class MediaUriStateListener
        extends MediaDecoratorCallbacks {
    final MessagesBaseHelper owner;

    public MediaUriStateListener(
            MessagesBaseHelper helper,
            ItemProvider itemProvider) {
        super(itemProvider);
        owner = helper;
    }


    @Override
    public void onMediaIdSelected(String id) {
        // The state is set before processing starts, so the item shows PROCESSING at once.
        owner.messageAdapter.updateMediaUriState(owner.messageAdapter.getMediaIdForMessage(id), ChatMediaUriState.PROCESSING, true);
        owner.chatScreen.processMedia(id);
    }
}
