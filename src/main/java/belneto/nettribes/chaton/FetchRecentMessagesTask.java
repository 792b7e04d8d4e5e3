/*
 * Loads the newest page for the conversation, inserts an anchor entry before the first unread main
 * message, and replaces the adapter's list with the result. The page size grows with the count
 * taken from the screen, and afterFetch scrolls the screen to that count. Once the result is
 * shown, a posted ScrollAndForwardRunnable reads anchorMessage to scroll and then settles
 * forwarding.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.List;

class FetchRecentMessagesTask extends FetchMessagesTask {
    ChatMessage anchorMessage = null;
    final MessagesBaseHelper owner;
    private int unreadCount;
    private int minPageSize;
    private int fetchLimit;

    /**
     * Static entry point that lets ScrollAndForwardRunnable reach the private dpToPx.
     */
    static int access$1800(FetchRecentMessagesTask task, int dp) {
        return task.dpToPx(dp);
    }

    public FetchRecentMessagesTask(MessagesBaseHelper helper,
                                   int size) {
        super(helper);
        owner = helper;
        minPageSize = size;
        fetchLimit = minPageSize;

    }


    @Override
    protected List<ChatMessage> fetchMessages() {
        unreadCount = (int) (owner.conversation.getUnreadMsgCount() + owner.conversation.getUnSeenImgCount());
        unreadCount = owner.chatScreen.getListPosition();
        // The limit is the count bounded below by minPageSize and above by 1000. With minPageSize
        // 20, a count of 40 fetches 40, 5 fetches 20 and 3000 fetches 1000.
        if (unreadCount > 0) {
                    fetchLimit = Math.min(Math.max(unreadCount, minPageSize), 1000);
        } else {
            fetchLimit = minPageSize;
        }
        CursorPager<ChatMessage> messagePager =
                owner.chatScreen.getMessageList();
        return messagePager.getNextPage(null, fetchLimit).getItemList();
    }


    @Override
    protected void afterFetch(List<ChatMessage> msgs) {
        super.afterFetch(msgs);
        owner.chatScreen.hideProgress();
        owner.chatScreen.scrollToPosition(unreadCount);
    }


    @Override
    protected void bindMessages(List<ChatMessage> msgs) {
        int comparableLength = msgs.size();
        if (comparableLength >= 15) {
            owner.showInformationView();
        } else {
            owner.hideInformationView();
        }
        int unreadIndex = findFirstUnreadIndex(msgs);
        // findFirstUnreadIndex gives -1 when no main message is unread, which leaves anchorMessage
        // null.
        if (unreadIndex >= 0) {
            anchorMessage =
                    MessagesBaseHelper.access$3200(owner,  unreadCount);
            // Inserting shifts the unread message right. For [read, unread, unread] the anchor
            // lands at index 1 and the list grows to four entries, all of which go to
            // replaceMessages.
            msgs.add(unreadIndex, anchorMessage);
        }
        owner.messageAdapter.replaceMessages(msgs);
    }

    private int findFirstUnreadIndex(List<ChatMessage> msgs) {
        int rc = -1;
        for (int index = 0; index < msgs.size(); index++) {
            ChatMessage m = msgs.get(index);
            // Only MAIN_MESSAGE items are checked; the first unread one wins and the loop stops
            // there.
            if (MessageType.MAIN_MESSAGE == m.getMessgeType()) {
                MessageReadStatus readStatus = MessageReadStatus.UNREAD;
                if (readStatus == m.getReadStatus()) {
                    rc = index;
                    break;
                }
            }
        }
        return rc;
    }


    @Override
    protected void onEmptyResult() {
        // The base call runs onResultShown, so an empty load still posts the runnable, which
        // scrolls to the latest message because no anchor was set.
        super.onEmptyResult();
        owner.hideInformationView();
    }


    @Override
    protected void onResultShown() {
        super.onResultShown();
        owner.listView.post(
                createScrollRunnable());
    }

    private Runnable createScrollRunnable() {
        return new ScrollAndForwardRunnable(this);
    }

    /**
     * Converts dp to pixels using the display density. At a density of 2, 100 dp gives 200 px.
     */
    private int dpToPx(int dp) {
        float f1 = owner.app.getResources().getDisplayMetrics().density;
        float f2 = (float) dp * f1;
        return Math.round(f2);
    }
}
