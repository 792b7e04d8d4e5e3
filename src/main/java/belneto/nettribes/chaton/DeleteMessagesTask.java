/*
 * Deletes a batch of chat messages off the UI thread, then removes their rows on the UI thread.
 * doInBackground deletes each message from the conversation by id and collects the media id of
 * every main media message. onPostExecute then drops the given positions from the message adapter
 * and, when any media ids were gathered, hands them to the chat screen. Everything is reached
 * through the action-mode callback's fragment.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;

class DeleteMessagesTask extends AsyncTask<Void, Void, Void> {
    final MessageActionModeCallback outer;
    List<ChatMessage> messages = null;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask runs these one after the
     * other, so no locking is used.
     */
    List<String> mediaIds = new ArrayList<>();
    /**
     * List positions with header rows already subtracted, paired index for index with messages.
     */
    List<Integer> positions;

    public DeleteMessagesTask(MessageActionModeCallback outer, List<ChatMessage> messages, List<Integer> positions) {
        super();
        this.outer = outer;
        this.messages = messages;
        this.positions = positions;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int counter = 0; counter < messages.size(); counter++) {
            if (MessageType.MAIN_MESSAGE == messages.get(counter).getMessgeType() &&
                    MessageContentType.MEDIA == messages.get(counter).getContentType()) {
                mediaIds.add(messages.get(counter).getMediaInfo().getMediaId());
            }
            outer.fragment.conversation.deleteMessage(messages.get(counter).getMessageId());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        outer.fragment.messageAdapter.deleteMessages(positions);
        Log2.logDebug("UI_MessagesBaseHelper", "Media msg size: " + mediaIds.size());
        // The chat screen is only told when media messages were deleted; for example, three text
        // messages leave this list empty and skip the call.
        if (mediaIds.size() > 0) {
            Log2.logDebug("UI_MessagesBaseHelper", "Calling callback to inform media msg deletion");
            outer.fragment.chatScreen.showMediaIds(mediaIds);
        }
    }
}
