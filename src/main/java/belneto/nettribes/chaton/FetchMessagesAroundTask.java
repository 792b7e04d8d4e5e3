/*
 * Loads a page of messages next to a given message, merges it into the adapter as newer messages
 * and reports back through an optional MessageSelectionListener. afterFetch runs inside the
 * background fetch and fires the completion listener. After binding, onResultShown posts
 * NotifyCallbackRunnable to the list view, so the selection callback receives the final list.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.CursorPager;

import java.util.List;

class FetchMessagesAroundTask extends FetchMessagesTask {

    final MessagesBaseHelper owner4;
    protected int count;
    protected ChatMessage message;
    protected MessageSelectionListener callback;

    public FetchMessagesAroundTask(MessagesBaseHelper helper,
                                   ChatMessage msg, int size, MessageSelectionListener listener) {
        super(helper);
        owner4 = helper;
        message = msg;
        count = size;
        callback = listener;
    }


    @Override
    protected List<ChatMessage> fetchMessages() {
        CursorPager<ChatMessage> messagePager =
                owner4.chatScreen.getMessageList();
        // With an anchor message the pager is asked for the page before it; without one, for the
        // first page from the start. In both cases count is passed as the page size.
        return (message != null ?
                messagePager.getPreviousPage(message, count) :
                messagePager.getNextPage(null, count)).getItemList();
    }


    @Override
    protected void afterFetch(List<ChatMessage> msgs) {
        super.afterFetch(msgs);
        owner4.onMessagesLoaded(msgs);
        // Either the listener or its completion listener may be null, and either being null skips
        // onComplete.
        if (callback != null) {
            CompletionListener completionListener =
                    callback.getCompletionListener();
            if (completionListener != null) {
                completionListener.onComplete();
            }
        }
        owner4.chatScreen.hideProgress();
    }


    @Override
    protected void bindMessages(List<ChatMessage> msgs) {
        owner4.messageAdapter.addNewerMessagesAndRefresh(msgs);
    }


    @Override
    protected void afterRender(List<ChatMessage> msgs) {
        super.afterRender(msgs);
        owner4.onMessagesChanged(msgs);
    }


    @Override
    protected void onResultShown() {
        super.onResultShown();
        owner4.listView.post(createNotifyRunnable());
    }

    private Runnable createNotifyRunnable() {
        return new NotifyCallbackRunnable(this);
    }
}
