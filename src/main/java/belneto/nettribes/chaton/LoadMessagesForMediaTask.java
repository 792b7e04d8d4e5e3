/*
 * Checks in the background whether the helper's conversation has any messages for a media id and,
 * back on the main thread, asks the helper to load that media only if at least one exists. With no
 * conversation nothing is loaded.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.chaton.model.ImageMessage;
import belneto.nettribes.chaton.model.SendableMessage;

import java.util.List;

class LoadMessagesForMediaTask extends AsyncTask<Void, Void, Void>
{
    private List<ChatMessage> messages;
    final FullScreenImageHelper helper;
    private String mediaId;

    public LoadMessagesForMediaTask(FullScreenImageHelper helper, String mediaId) {
        this.helper = helper;
        this.mediaId = mediaId;
    }

    @Override
    protected Void doInBackground(Void... v) {
        return loadMessages(v);
    }

    protected Void loadMessages(Void... v) {
        if (helper.holder.conversation != null) {
            messages = helper.holder.conversation
                    .getChatMessageListFromMediaId(mediaId);
        }
        return null;
    }

    protected void openIfHasMessages(Void v) {
        // A null list, as when there is no conversation, or an empty one skips loading.
        if (messages != null && messages.size() != 0) {
            SendableMessage message = new ImageMessage();
            message.setCaptionText(mediaId);
            helper.loadMedia(message);
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        openIfHasMessages(v);
    }
}
