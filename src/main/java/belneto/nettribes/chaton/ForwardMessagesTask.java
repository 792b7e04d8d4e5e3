/*
 * Converts the plain-text messages held in a MessageRepository into ChatMessages off the UI thread
 * and adds each to the fragment's adapter as it is produced. doInBackground filters by content
 * type, skips text messages whose text is null and passes each result through publishProgress.
 * onProgressUpdate adds the results one at a time on the UI thread. onPostExecute then clears the
 * repository, scrolls to the newest message and shows the content view.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.model.ChatOnMessage;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.TextMessage;
import belneto.nettribes.logging.Log2;

import java.util.List;

class ForwardMessagesTask extends AsyncTask<Void, ChatMessage, Void> {
    final MessagesBaseHelper fragment;
    private MessageRepository selector;
    private MessageFactory converter;

    public ForwardMessagesTask(MessagesBaseHelper fragment, MessageRepository selector,
                               MessageFactory converter) {
        super();
        this.fragment = fragment;
        this.selector = selector;
        this.converter = converter;

        // The converter is checked when the task is built, so a missing one fails at once rather
        // than partway through the background loop.
        if (converter == null) {
            throw new NullPointerException("SendBlockingPlainTextMsgs cannot be null");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ChatOnMessage> list = selector.getMessages();

        for (ChatOnMessage msg : list) {
            // Entries of any other content type, such as media, are neither converted nor added.
            if (MessageContentType.PLAIN_TEXT == msg.getContentType()) {
                Log2.logDebug("UI_MessagesBaseHelper", "froward loop of plain text message");
                // The cast requires every PLAIN_TEXT entry to be a TextMessage; any other class
                // would throw ClassCastException in the background thread.
                TextMessage newMsg = (TextMessage) msg;
                if (null != newMsg.getMessageText()) {
                    Log2.logDebug("UI_MessagesBaseHelper", "selected message media Tag: " + newMsg.getMediaTag());
                    publishProgress(converter.createMessage(newMsg));
                }
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(ChatMessage... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call passes exactly one message, so only index 0 is read.
        ChatMessage message = values[0];
        fragment.messageAdapter.addMessage(message);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        selector.clear();
        fragment.scrollToLatest();
        fragment.chatScreen.showContent();
    }

}
