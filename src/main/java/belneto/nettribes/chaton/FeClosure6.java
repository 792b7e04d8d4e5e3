/*
 * Handles the media-ready-on-send broadcast, keyed by the message id in CallId and the local media
 * path. While the owner is resumed, the delivery report is applied to the adapter at once and the
 * media info is loaded in the background. While it is paused, the id and path pair is parked in
 * pendingMediaIds instead.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import belneto.nettribes.logging.Log2;

class FeClosure6 implements IntentHandler {
    final MessagesBaseHelper owner;

    FeClosure6(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public void handleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        String msgId = b.getString("CallId");
        String path = b.getString("chatMediaLocalPath");

        if (owner.resumed) {
            owner.messageAdapter.applyDeliveryReport(msgId, path, true);
            String mediaId = owner.messageAdapter.getMediaIdForMessage(msgId);
            if (mediaId == null) {
                Log2.logError("UI_MessagesBaseHelper",
                        "Media id is null. Media on send ready. Msg id: " + msgId);
            } else {
                LoadMediaInfoTask task = new LoadMediaInfoTask(
                        owner, mediaId);
                // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
                // queueing behind them on the serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            owner.pendingMediaIds.put(msgId, path);
        }
    }
}
