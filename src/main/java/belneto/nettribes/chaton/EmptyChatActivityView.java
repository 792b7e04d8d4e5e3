/*
 * No-op ConversationActionView and EmoticonBinder: every display and send method ignores its
 * arguments, so callers can hold a non-null view that renders nothing. Its only state is a handler
 * map created empty for each instance. getMessageMap returns that same live map on every call, so
 * entries a caller puts in it persist.
 */
package belneto.nettribes.chaton;

import android.widget.EditText;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.EmoticonBinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyChatActivityView implements ConversationActionView, EmoticonBinder {
    /**
     * Never written here; it only holds what callers add through the reference getMessageMap
     * returns.
     */
    private Map<String, IntentHandler> listeners = new HashMap<>();

    @Override
    public void setConversation(Conversation conversation) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showMessages(List<ChatMessage> resourceResult) {

    }

    @Override
    public void showConversationInfo(Conversation conversation) {

    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void clearMessages() {

    }

    @Override
    public void showDeletedMediaIds(List<String> mediaIds) {

    }

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return listeners;
    }

    /**
     * Does nothing with input or emoLayout, so the typed text is neither sent nor cleared.
     */
    @Override
    public void sendTaggedText(EditText input, WrappedEmoticonsLayout emoLayout) {

    }

    @Override
    public void sendText(String message) {

    }
}
