/*
 * Fetches a media item's info off the main thread, then gives it to the adapter's updatePreview
 * for that media id. When the owner has no conversation, nothing is fetched and updatePreview
 * receives null info.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMediaInfo;

class LoadMediaInfoTask extends AsyncTask<Void, Object, Void> {
    final MessagesBaseHelper owner;
    ChatMediaInfo mediaInfo = null;
    String mediaId = null;

    public LoadMediaInfoTask(MessagesBaseHelper helper,
                             String id) {
        owner = helper;
        mediaId = id;
    }

    @Override
    protected Void doInBackground(Void[] args) {
        return loadMediaInfo(args);
    }

    protected Void loadMediaInfo(Void[] args) {
        if (owner.conversation != null) {
            // mediaInfo carries the result from the background step to onPostExecute.
            mediaInfo = owner.conversation.getChatMediaInfo(mediaId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        deliverMediaInfo(args);
    }

    protected void deliverMediaInfo(Void args) {
        owner.messageAdapter.updatePreview(mediaId, mediaInfo);
    }
}
