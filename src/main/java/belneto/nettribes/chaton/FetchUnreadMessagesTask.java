/*
 * Loads the page around a message like its parent. When the screen reports unread messages, it
 * marks them with an anchor entry through the adapter's addMessagesWithUnreadTag. It passes no
 * selection listener, and its onResultShown posts ScrollToAnchorRunnable in place of the parent's
 * notify step.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import belneto.nettribes.logging.Log2;

import java.util.List;

class FetchUnreadMessagesTask extends FetchMessagesAroundTask {
    protected ChatMessage anchorMessage = null;
    final MessagesBaseHelper owner5;
    protected int unreadTotal;

    /**
     * Static entry point so ScrollToAnchorRunnable can call the private dpToPx.
     */
    static int access$1800(FetchUnreadMessagesTask task, int dp) {
        return task.dpToPx(dp);
    }

    public FetchUnreadMessagesTask(MessagesBaseHelper helper,
                                   ChatMessage msg, int count) {
        super(helper, msg, count, null);
        owner5 = helper;
    }


    @Override
    protected List<ChatMessage> fetchMessages() {
        // Read before the page is fetched and kept until bindMessages decides on the anchor.
        unreadTotal = owner5.chatScreen.getListPosition();
        Log2.logDebug("UI_MessagesBaseHelper",
                "FetchNewMsgsWithUnreadTag: Unread msg count: " + unreadTotal);
        return super.fetchMessages();
    }


    @Override
    protected void bindMessages(List<ChatMessage> msgs) {
        if (unreadTotal > 0) {
            anchorMessage =
                    MessagesBaseHelper.access$3200(owner5, unreadTotal);
        }
        Log2.logDebug("UI_MessagesBaseHelper",
                "FetchNewMsgsWithUnreadTag: anchor : " + anchorMessage);
        // A zero or negative total, or a null from access$3200, leaves the anchor null, so the
        // page is merged plainly.
        if (anchorMessage == null) {
            owner5.messageAdapter.addNewerMessagesAndRefresh(msgs);
        } else {
            owner5.messageAdapter.addMessagesWithUnreadTag(msgs, anchorMessage);
        }
    }


    @Override
    protected void onResultShown() {
        owner5.listView.post(createNotifyRunnable());
    }

    private Runnable createNotifyRunnable() {
        return new ScrollToAnchorRunnable(this);
    }

    /**
     * Same density-based conversion as in FetchRecentMessagesTask: 100 dp at a density of 1.5
     * gives 150 px.
     */
    private int dpToPx(int dp) {
        float f1 = owner5.app.getResources().getDisplayMetrics().density;
        float f2 = (float) dp * f1;
        return Math.round(f2);
    }
}
