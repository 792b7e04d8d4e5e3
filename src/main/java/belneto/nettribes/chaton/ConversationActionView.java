/*
 * Display contract for a conversation screen that also exposes a message map through
 * MessageMapProvider. It covers loading, error and retry states, listing or clearing messages,
 * conversation details, turning selection on or off, and reporting deleted media ids.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.MessageMapProvider;

import java.util.List;

public interface ConversationActionView extends MessageMapProvider {

    void setConversation(Conversation conversation);

    void showLoading();

    void hideLoading();

    void showError();

    void showMessages(List<ChatMessage> resourceResult);

    void showConversationInfo(Conversation conversation);

    void onSelectionCleared();

    void setSelectable(boolean selectable);

    void showRetry();

    void clearMessages();

    void showDeletedMediaIds(List<String> mediaIds);
}
