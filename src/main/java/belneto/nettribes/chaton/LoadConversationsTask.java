/*
 * Fetches the first page of conversations in the background, then on the UI thread installs them
 * as the fragment's shadow list. When the fragment is resumed, it also hands that list to the
 * adapter and toggles the empty-state text. Fields carry the fetched list and the start time from
 * doInBackground to onPostExecute.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;
import android.view.View;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

import java.util.Date;
import java.util.List;

class LoadConversationsTask extends AsyncTask<Void, Void, Void> {

    private List<Conversation> conversations = null;
    final MessageHomeFragment fragment;
    private Date startTime;
    private Date endTime;

    LoadConversationsTask(MessageHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadConversations(params);
    }

    protected Void loadConversations(Void... params) {

        // Taken before the pager is obtained, so the logged duration spans the fetch plus the
        // UI-thread update in applyResult.
        startTime = new Date();

        CursorPager<Conversation> chatManager = fragment.app.getChatService().
                getChatMgrEntyOps().getConversationPager();
        try {
            // A null cursor asks for the first page of at most PAGE_SIZE items; on a runtime
            // exception the error is only logged and conversations stays null.
            conversations = chatManager.getNextPage(null, MessageHomeFragment.PAGE_SIZE).getItemList();

        } catch (RuntimeException e) {
            Log2.logException("UI_MessageHomeFragment", "Database exception "
                    + "while fetching conversation list", e);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyResult(result);
    }

    protected void applyResult(Void result) {
        super.onPostExecute(result);
        // The loading indicator is stopped whether or not the fetch succeeded.
        fragment.conversationList.finishLoading();
        if (conversations == null) {
            fragment.loadTask = null;
        } else {
            fragment.setShadowConversations(conversations);
            if (fragment.resumed) {
                fragment.adapter.setConversations(fragment.shadowConversations);
                // Emptiness is judged from fragment.conversations, not from the list just fetched.
                if (fragment.conversations.size() == 0) {
                    fragment.noMessagesText.setVisibility(View.VISIBLE);
                } else {
                    fragment.noMessagesText.setVisibility(View.GONE);
                }
            }

            endTime = new Date();
            // Logged at error level as elapsed milliseconds; a start of 1000 and an end of 1250
            // logs 250.
            Log2.logError("UI_MessageHomeFragment", "Time difference: " + (endTime.getTime()
                    - startTime.getTime()));

            fragment.loadTask = null;
        }
    }
}
