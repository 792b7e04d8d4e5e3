/*
 * Callback that receives the chat messages that were selected, and that gives access to a
 * completion listener.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

import java.util.List;

interface MessageSelectionListener {
    void onMessagesSelected(List<ChatMessage> selected);

    CompletionListener getCompletionListener();
}
