package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

/**
 * Loads the conversation of a conversation screen again, off the UI thread; subclasses decide what
 * to do with the result (null when the load failed).
 */
public abstract class ConversationLoadTaskBase extends AsyncTask<Void, Void, Conversation> {

    private final ChatOnConversation owner;
    private final String convId;

    protected ConversationLoadTaskBase(ChatOnConversation owner, String convId) {
        this.owner = owner;
        this.convId = convId;
    }

    @Override
    protected Conversation doInBackground(Void... params) {
        try {
            // Runs off the UI thread; only a RuntimeException is turned into a null result.
            return owner.loadConversation(convId);
        } catch (RuntimeException e) {
            Log2.logError("UI_ChatOnConversation", "Unable to load conversation " + convId + ": " + e);
            return null;
        }
    }

    /**
     * Gets null when loading threw.
     */
    protected abstract void onConversationLoaded(Conversation result);
}
