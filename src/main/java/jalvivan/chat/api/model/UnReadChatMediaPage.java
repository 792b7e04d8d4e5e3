package jalvivan.chat.api.model;

import java.util.List;

/**
 * A page of unread media of a conversation, with the conversation's unread media message count,
 * its unread self tag count and the number of images.
 */
public class UnReadChatMediaPage extends ItemPage<UnreadChatMediaInfo> {
    private int unreadMediaConvMsgCount;
    private int unreadMediaConvUserTagCount;
    private int totalNumOfImages;

    public UnReadChatMediaPage(List<UnreadChatMediaInfo> itemList, int unreadMediaConvMsgCount,
            int unreadMediaConvUserTagCount, int totalNumOfImages) {
        // The list is this page only. The conversation counts can exceed its size, and the last
        // page may be shorter.
        super(itemList);
        this.unreadMediaConvMsgCount = unreadMediaConvMsgCount;
        this.unreadMediaConvUserTagCount = unreadMediaConvUserTagCount;
        // Passed in by the caller, not counted from itemList.
        this.totalNumOfImages = totalNumOfImages;
    }

    public int getUnreadMediaConvMsgCount() {
        return unreadMediaConvMsgCount;
    }

    public int getUnreadMediaConvUserTagCount() {
        return unreadMediaConvUserTagCount;
    }

    public int getTotalNumOfImages() {
        return totalNumOfImages;
    }
}
