/*
 * Fetches the page before a cursor supplied by the caller in the background and folds it into the
 * fragment's shadow list with mergeWithShadow. If the fragment is resumed, the whole shadow list
 * then goes to the adapter. It differs from the load-more task only in paging direction and merge
 * method.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

import java.util.List;

class UpdateConversationsTask extends AsyncTask<Void, Void, Void> {

    private List<Conversation> conversations = null;
    final MessageHomeFragment fragment;
    private CursorHolder query;

    public UpdateConversationsTask(MessageHomeFragment fragment, CursorHolder query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateConversations(params);
    }

    protected Void updateConversations(Void... params) {
        CursorPager<Conversation> chatManager = fragment.app.getChatService().
                getChatMgrEntyOps().getConversationPager();
        try {
            // getPreviousPage reads backward from the cursor for at most PAGE_SIZE items; on a
            // runtime exception only a log entry is written and the list stays null.
            conversations = chatManager.getPreviousPage(query, MessageHomeFragment.PAGE_SIZE).getItemList();
        } catch (RuntimeException e) {
            Log2.logException("UI_MessageHomeFragment", "Database exception "
                    + "while updating conversation list", e);

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        applyUpdateResult(result);
    }

    protected void applyUpdateResult(Void result) {
        super.onPostExecute(result);
        fragment.conversationList.finishLoading();
        // A null list means the fetch failed, so only loadTask is reset and the shadow list keeps
        // its current contents.
        if (conversations == null) {
            fragment.loadTask = null;
        } else {
            fragment.mergeWithShadow(conversations);
            if (fragment.resumed) {
                fragment.adapter.setConversations(fragment.shadowConversations);
            }
            fragment.loadTask = null;
        }
    }
}
