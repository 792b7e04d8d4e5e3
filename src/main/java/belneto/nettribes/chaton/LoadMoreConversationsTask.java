/*
 * Loads the page after a cursor supplied by the caller in the background. On the UI thread it
 * merges that page into the fragment's shadow list with mergeWithIncoming. The whole shadow list
 * goes to the adapter only while the fragment is resumed. The fetched page travels from
 * doInBackground to onPostExecute in a field.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

import java.util.List;

class LoadMoreConversationsTask extends AsyncTask<Void, Void, Void> {

    private List<Conversation> conversations = null;
    final MessageHomeFragment fragment;
    private CursorHolder query;

    public LoadMoreConversationsTask(MessageHomeFragment fragment, CursorHolder query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMoreConversations(params);
    }

    protected Void loadMoreConversations(Void... params) {
        CursorPager<Conversation> chatManager = fragment.app.getChatService().
                getChatMgrEntyOps().getConversationPager();
        try {
            // getNextPage continues from the stored cursor for up to PAGE_SIZE items; a runtime
            // exception is logged and leaves conversations null.
            conversations = chatManager.getNextPage(query, MessageHomeFragment.PAGE_SIZE).getItemList();
        } catch (RuntimeException e) {
            Log2.logException("UI_MessageHomeFragment", "Database exception "
                    + "while loading more conversations", e);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyLoadMoreResult(result);
    }

    protected void applyLoadMoreResult(Void result) {
        super.onPostExecute(result);
        // The loading indicator stops and loadTask is cleared on both paths, failure included.
        fragment.conversationList.finishLoading();
        if (conversations == null) {
            fragment.loadTask = null;
        } else {
            fragment.mergeWithIncoming(conversations);
            if (fragment.resumed) {
                fragment.adapter.setConversations(fragment.shadowConversations);
            }
            fragment.loadTask = null;
        }
    }
}
