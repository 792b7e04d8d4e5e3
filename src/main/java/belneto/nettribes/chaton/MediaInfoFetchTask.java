/*
 * Extends the first-tagged-message lookup to also fetch the media info for the same id, then
 * publishes it to the fragment and a listener.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMediaInfo;

class MediaInfoFetchTask extends FirstTaggedMessageTask {

    private MediaPointerCallback listener;
    final MediaConversationFragment fragment2;
    /**
     * Kept here because the parent's mediaId field is private.
     */
    private String mediaId;
    private ChatMediaInfo mediaInfo;

    public MediaInfoFetchTask(final MediaConversationFragment fragment, String mediaId, MediaPointerCallback listener) {
        super(fragment, mediaId);
        this.fragment2 = fragment;
        this.mediaId = mediaId;
        this.listener = listener;
    }

    @Override
    protected Void fetchFirstTaggedMessage(Void... params) {
        if(fragment2.conversation != null) {
            super.fetchFirstTaggedMessage();
            try {
                mediaInfo = fragment2.conversation.getChatMediaInfo(mediaId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onMessageFetched(Void aVoid) {

        if(mediaInfo != null) {
            // Stored before the parent's UI step, which reads the fragment's media type. When no
            // media info was found nothing runs at all, not even the app bar update.
            fragment2.mediaInfo = mediaInfo;
            super.onMessageFetched(aVoid);
            if(listener != null) {
                listener.onPointerLoaded(mediaInfo, null);
            }
        }
    }
}
