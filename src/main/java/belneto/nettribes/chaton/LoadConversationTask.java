/*
 * Reloads one conversation by id on a background thread, then on the UI thread offers it to the
 * fragment's shadow copy. Only if that copy reports a change and the fragment is resumed is the
 * conversation pushed into the adapter. The fetched object is kept in a field so the background
 * and UI phases can share it.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.Conversation;

class LoadConversationTask extends AsyncTask<Void, Void, Void> {
    private String conversationId = null;
    private Conversation conversation = null;
    final MessageHomeFragment fragment;

    public LoadConversationTask(MessageHomeFragment fragment, String conversationId) {
        this.fragment = fragment;
        this.conversationId = conversationId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadConversation(params);
    }

    protected Void loadConversation(Void... params) {
        // Runtime exceptions are caught here; a null result means nothing is changed.
        try {
            conversation = fragment.app.getChatService().
                    getChatMgrEntyOps().getConversation(conversationId);
        } catch (RuntimeException e) {
            conversation = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showConversation(result);
    }

    protected void showConversation(Void result) {
        super.onPostExecute(result);
        if (conversation != null) {
            // When updateShadowConversation returns false the adapter is left untouched; while
            // paused, only the shadow copy receives the new data.
            if (fragment.updateShadowConversation(conversation)) {
                if (fragment.resumed) {
                    fragment.adapter.updateConversation(conversation);
                }
            }
        }
    }
}
