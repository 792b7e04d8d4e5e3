/*
 * Fetches one page of a conversation's media off the main thread and reports it to a callback on
 * the main thread. doInBackground looks up the conversation, asks its media pager for the page
 * after or before a cursor item, and stores the items, and any runtime failure sets status to
 * FAILURE. onPostExecute then reports a non-null list with the status.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.ItemPage;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;

public class FetchConversationImagesTask extends AsyncTask<Void,Void,Void> {

    private ChatMediaInfo startMedia;

    private boolean fetchForward;

    private int count;

    private FetchConversationImagesCallback callback;

    final String TAG = "FetchConversationImages";

    private List<ChatMediaInfo> fetchedImages;

    private ResultCode status;

    private String conversationId;

    protected ChatEntityOps chatClient;

    protected Conversation getConversation(String conversationId) {
        return chatClient.getConversationByUser(conversationId);
    }

    public FetchConversationImagesTask(String id, ChatMediaInfo cursor, boolean fetchForward, int count, FetchConversationImagesCallback callback, ChatEntityOps chatClient) {
        conversationId = id;
        this.chatClient = chatClient;
        this.callback = callback;
        this.startMedia = cursor;
        this.fetchForward = fetchForward;
        this.count = count;
        // Status starts as SUCCESS and is only lowered to FAILURE, by an exception or a missing
        // list.
        this.status = ResultCode.SUCCESS;
        Log2.logDebug(TAG, "FetchConversationImages: Cursor: " + cursor);
    }

    @Override
    protected Void doInBackground(Void... v) {
        try {
            Conversation conversation = getConversation(conversationId);
            CursorPager<ChatMediaInfo> pager = conversation.getMediaFetcher();

            // fetchForward picks the direction: true asks for up to count items after startMedia,
            // false for those before it.
            ItemPage<ChatMediaInfo> chatMediaList = (fetchForward ?
                    pager.getNextPage(startMedia, count) :
                    pager.getPreviousPage(startMedia, count));

            fetchedImages = chatMediaList.getItemList();

        } catch (RuntimeException e) {
            status = ResultCode.FAILURE;
            Log2.logInfoException(TAG,"Exception while fetching the images from server", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        deliverResult(v);
    }

    protected void deliverResult(Void v) {
        super.onPostExecute(v);

        // A null list means the fetch threw or the page held no list; the callback still gets an
        // empty list, marked FAILURE.
        if (fetchedImages == null) {
            status = ResultCode.FAILURE;
            fetchedImages = new ArrayList<>();
        }

        if (callback != null) {
            callback.onImagesFetched(fetchedImages, status);
        }
    }
}
