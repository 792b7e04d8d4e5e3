/*
 * Reads the conversation's unread main-message count from the database off the UI thread, then
 * reports it to the fragment.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

class UnreadCountLoader extends AsyncTask<Void, Void, Void> {

    final MediaConversationFragment fragment;
    private int unreadCount;

    UnreadCountLoader(MediaConversationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Requires the fragment's conversation to be set.
        unreadCount = fragment.conversation.getUnreadMessageCountOfTotalMainConvFromDb();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onUnreadCountLoaded(aVoid);
    }

    protected void onUnreadCountLoaded(Void aVoid) {
        super.onPostExecute(aVoid);
        fragment.updateOtherMessagesCount(unreadCount);
        // Clears the fragment's reference to this loader once the count is delivered.
        fragment.infoLoadTask = null;
    }
}
