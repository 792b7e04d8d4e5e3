/*
 * Read side of a conversation screen: exposes its caption editors, its conversation, and hooks for
 * data-changed and refresh.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.CaptionEditor;

import java.util.List;

public interface ConversationView {
    List<CaptionEditor> getMessages();

    void notifyDataChanged();

    Conversation getConversation();

    void refresh();
}
