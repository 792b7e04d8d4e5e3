package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;

/**
 * Lends a message list's single fetch slot and its pagers to a helper.
 */
public interface TaskHost {
    /**
     * The host keeps a single task slot, which the helper fills, reads and empties through these
     * calls.
     */
    void setTask(AsyncTask<Void, Void, Void> task);
    AsyncTask<Void, Void, Void> getTask();
    void cancelTask();
    void clearTask();
    CursorPager<ChatMessage> getIncomingMessages();
    CursorPager<ChatMessage> getOutgoingMessages();
}
