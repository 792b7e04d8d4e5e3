/*
 * Base for the chat list's background loads. doFetch, run from doInBackground, fetches a list,
 * reverses it, lets subclasses filter it and then calls afterFetch. onPostExecute then resets
 * load-more and either binds and renders the list or takes the empty path. Subclasses must supply
 * fetchMessages and bindMessages and may hook the other steps, while the messages field carries
 * the list between the two threads.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;
import belneto.nettribes.logging.Log2;

import java.util.Collections;
import java.util.List;

abstract class FetchMessagesTask
        extends AsyncTask<Void, Void, Void> {
    final MessagesBaseHelper owner;
    protected List<ChatMessage> messages = null;

    public FetchMessagesTask(MessagesBaseHelper helper) {
        owner = helper;
    }

    @Override
    protected Void doInBackground(Void[] args) {
        return doFetch(args);
    }

    protected abstract List<ChatMessage> fetchMessages();

    protected void filterMessages(List<ChatMessage> msgs) {

    }

    protected void afterFetch(List<ChatMessage> msgs) {

    }

    protected abstract void bindMessages(List<ChatMessage> list);

    protected void afterRender(List<ChatMessage> msgs) {

    }

    protected void onEmptyResult() {
        onResultShown();
    }

    protected void onResultShown() {

    }

    protected Void doFetch(Void[] args) {
        try {
            messages = fetchMessages();
            // A null list makes this call throw. The catch below logs the exception, messages
            // stays null, and finishFetch then takes the empty path.
            Collections.reverse(messages);
            filterMessages(messages);
            afterFetch(messages);
        } catch (Exception e) {
            Log2.logException("UI_MessagesBaseHelper", "Exception while fetching the messages", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        finishFetch(args);
    }

    protected void finishFetch(Void args) {
        super.onPostExecute(args);
        owner.listView.resetLoadMore();
        if ((messages == null) || (messages.size() == 0)) {
            if (messages == null) {
                Log2.logDebug("UI_MessagesBaseHelper",
                        "FetchMessagesBase: onPostExecute: Messages is null");
            }
            onEmptyResult();
            // fetchTask is cleared on both the empty exit and the bound exit.
            owner.fetchTask = null;
            return;
        }
        bindMessages(messages);
        afterRender(messages);
        onResultShown();
        owner.fetchTask = null;
    }
}
