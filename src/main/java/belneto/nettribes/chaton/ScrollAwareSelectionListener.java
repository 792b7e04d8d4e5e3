/*
 * Reacts to newly selected messages by keeping the list's scroll position in place and adding the
 * last one to the chat screen. Whether the list sits at the bottom is captured once, in the
 * constructor, so it reflects the list when the listener is built, not when the messages arrive.
 */
package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMessage;

import java.util.List;

class ScrollAwareSelectionListener implements MessageSelectionListener {
    final MessagesBaseHelper fragment;
    private boolean atBottom;

    public ScrollAwareSelectionListener(MessagesBaseHelper fragment) {
        this.fragment = fragment;
        this.updateAtBottom();
    }

    private void updateAtBottom() {
        int lastVisiblePos = fragment.layoutManager.findLastVisibleItemPosition();
        // The list counts as at the bottom when the last visible row is the final row index; for
        // example, a count of 20 and 1 header means row 20 must be visible.
        if (lastVisiblePos == (fragment.messageAdapter.getItemCountPublic() - 1 + fragment.messageAdapter.getHeaderCount())) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onMessagesSelected(List<ChatMessage> selected) {
        if (atBottom) {
            fragment.scrollToLatest();
        } else {
            // Otherwise the first visible row is re-anchored 50 pixels above its current top, so
            // the added message does not drag the view to the end.
            int firstVisiblePos = fragment.layoutManager.findFirstVisibleItemPosition();
            View topView = fragment.listView.getChildAt(0);
            int topOffset = (topView == null) ? 0 : topView.getTop();
            fragment.layoutManager.scrollToPositionWithOffset(firstVisiblePos, topOffset - 50);
        }

        // Input is cleared only when the list was at the bottom and the field is already empty.
        boolean clearInput = (atBottom && fragment.inputEditText.getText().toString().equals("")) ? true : false;
        // Only the last selected message is added, and an empty list adds nothing.
        if (0 != selected.size()) {
            fragment.chatScreen.addMessage(selected.get(selected.size() - 1), clearInput);
        }
    }

    @Override
    public CompletionListener getCompletionListener() {
        return fragment.chatScreen.getCompletionListener();
    }
}
