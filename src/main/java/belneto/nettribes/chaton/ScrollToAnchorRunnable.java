/*
 * Scrolls the list so the unread anchor set by FetchUnreadMessagesTask sits 100 dp from the list's
 * start, and does nothing when no anchor was made.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.logging.Log2;

class ScrollToAnchorRunnable implements Runnable {
    final FetchUnreadMessagesTask task;

    ScrollToAnchorRunnable(
            FetchUnreadMessagesTask fetchTask) {
        task = fetchTask;
    }


    @Override
    public void run() {
        if (task.anchorMessage != null) {
            int anchorIndex = task.owner5.messages.indexOf(task.anchorMessage);
            Log2.logDebug("UI_MessagesBaseHelper",
                    "FetchNewMsgsWithUnreadTag: anchorIndex : "
                            + anchorIndex);
            // An anchor missing from the owner's list (-1) is skipped. An anchor at index 5 with
            // two headers targets position 7.
            if (anchorIndex >= 0) {
                anchorIndex += task.owner5.messageAdapter.getHeaderCount();
                int padding = FetchUnreadMessagesTask.access$1800(task, 100);
                task.owner5.layoutManager.scrollToPositionWithOffset(anchorIndex, padding);
            }
        }
    }
}
