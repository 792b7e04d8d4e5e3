/*
 * Fetches one page of a conversation's unread media in the background, with the page's unread
 * message count, user tag count and total image count, and reports them on the main thread. The
 * callback is held through a weak reference, so if it has been collected by delivery time the
 * result is only logged and dropped. As in the plain image task, a failure sets status to FAILURE
 * and a live callback gets a non-null list.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.UnReadChatMediaPage;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FetchUnreadConversationImagesTask extends AsyncTask<Void,Void,Void> {

    private UnreadChatMediaInfo startMedia;

    private boolean fetchForward;

    private int count;

    /**
     * Weak, so a pending task does not keep the receiver reachable.
     */
    private WeakReference<UnreadConversationImagesCallback> callback;

    final String TAG = "FetchUnreadConversationImages";

    private List<UnreadChatMediaInfo> unreadImages;

    private ResultCode status;

    private String conversationId;

    private int unreadMsgCount;

    private int unreadUserTagCount;

    private int totalImages;

    protected ChatEntityOps chatClient;

    protected Conversation getConversation(String conversationId) {
        return chatClient.getConversationByUser(conversationId);
    }

    public FetchUnreadConversationImagesTask(String id, UnreadChatMediaInfo cursor, boolean fetchForward, int count, UnreadConversationImagesCallback cb, ChatEntityOps chatClient) {
        conversationId = id;
        this.chatClient = chatClient;
        this.startMedia = cursor;
        this.fetchForward = fetchForward;
        this.count = count;
        this.callback = new WeakReference<>(cb);
        this.status = ResultCode.SUCCESS;
        Log2.logDebug(TAG, "FetchConversationImages: Cursor: " + cursor);
    }

    @Override
    protected Void doInBackground(Void... v) {
        try {
            Conversation conversation = getConversation(conversationId);
            CursorPager<UnreadChatMediaInfo> pager = conversation.getUnreadMediaFetcher();

            ItemPage<UnreadChatMediaInfo> unreadChatMediaList = (fetchForward ?
                    pager.getNextPage(startMedia, count) :
                    pager.getPreviousPage(startMedia, count));

            unreadImages = unreadChatMediaList.getItemList();
            // The cast expects the unread pager to return an UnReadChatMediaPage; if it does not,
            // the ClassCastException is a RuntimeException caught below, leaving the three counts
            // at 0 and status FAILURE while unreadImages is already set.
            UnReadChatMediaPage page = (UnReadChatMediaPage)unreadChatMediaList;
            unreadMsgCount = page.getUnreadMediaConvMsgCount();
            unreadUserTagCount = page.getUnreadMediaConvUserTagCount();
            totalImages = page.getTotalNumOfImages();

        } catch (RuntimeException e) {
            status = ResultCode.FAILURE;
            Log2.logInfoException(TAG, "Exception while fetching the images from server", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        deliverResult(v);
    }

    protected void deliverResult(Void v) {
        super.onPostExecute(v);
        UnreadConversationImagesCallback callbackObj = callback.get();

        if (callbackObj == null) {
           Log2.logDebug(TAG, "Weak reference is expired");
        } else {

            // A missing list after a failure becomes an empty one with FAILURE; the counts keep
            // whatever was read, 0 if the fetch failed before them.
            if (unreadImages == null) {
                status = ResultCode.FAILURE;
                unreadImages = new ArrayList<>();
            }

            // firstPage is true only for a forward fetch with no cursor; a backward fetch, or any
            // fetch from a cursor item, reports false.
            boolean firstPage = false;
            if (fetchForward && null == startMedia) {
                firstPage = true;
            }

            if (callbackObj != null) {
                callbackObj.onUnreadImagesFetched(unreadImages, unreadMsgCount, unreadUserTagCount,
                        totalImages, firstPage, status);
            }
        }
    }
}
