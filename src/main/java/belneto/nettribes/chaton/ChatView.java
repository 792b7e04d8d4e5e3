/*
 * Contract for a chat screen that builds on IndexListProvider. It covers showing a single message
 * or appending one, switching between content, empty and progress states, and scrolling to or
 * finding list rows. It also exposes the full and selected message pagers and the selection mode,
 * reports media ids, and handles retrying failed media and the gather action.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.view.View;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;

import belneto.tribeway.IndexListProvider;

import java.util.List;

public interface ChatView extends IndexListProvider {

    void showMessage(ChatMessage lastMessage);

    void showContent();

    void clearInput();

    View getRootView();

    CursorPager<ChatMessage> getMessageList();

    CursorPager<ChatMessage> getSelectedList();

    void startActivity(Intent intent);

    void refreshList();

    void showEmptyState();

    void hideProgress();

    boolean isSelectionMode();

    void showMediaIds(List<String> mediaIds);

    public void resetSelection();

    CompletionListener getCompletionListener();

    View findViewAtPosition(int index);

    public int getListPosition();

    /**
     * The clearInput flag lets the caller decide whether the input field is emptied along with
     * appending msg.
     */
    public void addMessage(ChatMessage msg, boolean clearInput);

    void showTitle(String title);

    void scrollToPosition(int position);

    boolean hasPendingMedia();
    /**
     * Retry of a media message (by message id) whose media failed.
     */
    void processMedia(String messageId);
    void onGatherClicked();
}
