/*
 * Background task that asks the conversation for an image's local path and reports the result on
 * the main thread. The image message's captionText is the lookup key for getImageLocalPath. The
 * same key is passed back to the callback with the path, so the callback can tell which message
 * the path belongs to.
 */
package belneto.nettribes.chaton.model;

import android.os.AsyncTask;

import jalvivan.chat.api.model.Conversation;

class ImageLocalPathTask extends AsyncTask<Void, Void, Void> {
    final ImageMessage imageMessage;
    private Conversation conversation;
    private LocalPathCallback callback;
    private String localPath;

    public ImageLocalPathTask(ImageMessage imageMessage, Conversation conversation, LocalPathCallback callback) {
        this.imageMessage = imageMessage;
        this.conversation = conversation;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadLocalPath(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyLocalPath(result);
    }

    protected Void loadLocalPath(Void... params) {
        // Runs off the main thread; the path is kept in a field because the task's Void result
        // carries nothing to onPostExecute.
        localPath = conversation.getImageLocalPath(imageMessage.captionText);
        return null;
    }

    protected void notifyLocalPath(Void result) {
        super.onPostExecute(result);
        // With no callback the lookup still runs, but its result is dropped.
        if (callback != null) {
            callback.onLocalPathFetched(imageMessage.captionText, localPath);
        }
    }
}
