/*
 * Fetches the media info for one id from the host's conversation on a background thread and, for
 * image media, copies its preview into the fragment's current media info; nothing is posted back
 * to the UI thread.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;

class MediaPreviewLoader extends AsyncTask<Void, Void, Void> {
    ChatMediaInfo mediaInfo = null;
    String mediaId = null;

    final MediaConversationFragment fragment;

    public MediaPreviewLoader (MediaConversationFragment fragment, String mediaId) {
        this.fragment = fragment;
        this.mediaId = mediaId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Conversation conv = fragment.callbacks.getConversation();
        if(null != conv) {
            mediaInfo = conv.getChatMediaInfo(mediaId);

            // The fragment's media info must be set, and an IMAGE type is taken to mean it is a
            // ChatImageMedia.
            if(null != mediaInfo && null != mediaInfo.getPreview() && fragment.mediaInfo.getMediaType() == ChatMediaType.IMAGE) {
                ((ChatImageMedia)fragment.mediaInfo).setPreview(mediaInfo.getPreview());
            }
        }
        return null;
    }
}
