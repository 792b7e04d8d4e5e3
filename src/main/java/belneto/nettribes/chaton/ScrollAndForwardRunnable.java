/*
 * Runs on the list view after FetchRecentMessagesTask shows its result. It positions the list and
 * hides the progress indicator. It then either forwards a plain text message or clears the message
 * selector.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.logging.Log2;

class ScrollAndForwardRunnable implements Runnable {
    final FetchRecentMessagesTask task;

    ScrollAndForwardRunnable(
            FetchRecentMessagesTask fetchTask) {
        task = fetchTask;
    }


    @Override
    public void run() {
        if (task.anchorMessage != null) {
            int index = task.owner.messages.indexOf(task.anchorMessage);
            // List positions include the adapter's headers. An anchor at index 3 with one header
            // scrolls to position 4, placed 100 dp from the list's start.
            index += task.owner.messageAdapter.getHeaderCount();
            int padding = FetchRecentMessagesTask.access$1800(task, 100);
            task.owner.layoutManager.scrollToPositionWithOffset(index+0, padding);
        } else {
            task.owner.scrollToLatest();
        }
        task.owner.chatScreen.hideProgress();
        //forward messagse
        MessageRepository mgrMessageSelector =
                task.owner.app.getChatService().getChatMgrMessageSelector();
        // action code 2052 requests forwarding a plain text message
        if (task.owner.chatScreen.getSelectedIndices().contains(2052)){
            Log2.logDebug("UI_MessagesBaseHelper",
                    "going to forward plain text message");
            MessagesBaseHelper.access$2800(task.owner,mgrMessageSelector);
        } else {
            mgrMessageSelector.clear();
        }

    }
}
