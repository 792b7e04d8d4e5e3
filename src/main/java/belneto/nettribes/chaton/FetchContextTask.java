/*
 * Loads the messages around one anchor message off the UI thread, then puts them into the
 * tagged-message list and scrolls to the anchor. The background step reads the incoming pager from
 * the TaggingHelper's TaskHost. It builds one list from the page after the anchor, the anchor
 * itself and the page before it. The UI step hands that list to the adapter. It must then clear
 * the helper's single task slot, because fetchTagContext will not start a new fetch while that
 * slot holds a task.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;

import belneto.nettribes.logging.Log2;

import java.util.Collections;
import java.util.List;

class FetchContextTask extends AsyncTask<Void, Void, Void> {
    final TaggingHelper helper;
    private List<ChatMessage> fetched = null;
    ChatMessage anchor;
    /**
     * Size of the later page alone, read before the anchor and earlier messages are added;
     * onFetched compares it with 15.
     */
    private int originalCount;
    private int pageSize;

    public FetchContextTask(TaggingHelper helper, ChatMessage chatMessage, int pageSize) {
        this.helper = helper;
        this.anchor = chatMessage;
        this.pageSize = pageSize;
    }

    protected Void fetchInBackground(Void... values) {
        try {
            CursorPager<ChatMessage> pager = helper.callback.getIncomingMessages();
            // Always requests 30 items after the anchor; pageSize only sizes the page before it.
            ItemPage<ChatMessage> next = pager.getNextPage(anchor, 30);
            fetched = next.getItemList();
            originalCount = fetched.size();
            // Add in the first one to the list. Do a before fetch+reverse.
            fetched.add(0, anchor);
            ItemPage<ChatMessage> prev = pager.getPreviousPage(anchor, pageSize);
            fetched.addAll(0, prev.getItemList());
            // Before this the list runs earlier page, anchor, later page; reversing flips the
            // whole order end to end with the anchor still between the two pages.
            Collections.reverse(fetched);
        } catch (RuntimeException e) {
            Log2.logInfoException("UI_TaggingHelper", "Exception while fetching Tag support messages", e);
        }
        return null;
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = helper.app.getResources().getDisplayMetrics();
        // Uses the display density; 100 dp at a density of 2 gives 200 pixels.
        int px = Math.round((float)dp * displayMetrics.density);
        return px;
    }

    protected void onFetched(Void result) {
        super.onPostExecute(result);
        // Null means the first page read failed, so only the task slot is released.
        if (fetched == null) {
            //Nothing to add.
            helper.callback.setTask(null);
        } else {
            helper.callback.clearTask();
            // With the TaskHost in TaggedMessagesFragment, clearTask hides its information view
            // and cancelTask shows it again, so the view reappears when 15 or more later messages
            // came back.
            if (originalCount >= 15) {
                helper.callback.cancelTask();
            }
            helper.messageAdapter.replaceMessages(fetched);
            // Posting waits for the list to lay out the new rows; the anchor is located with
            // equals in helper.messages, shifted past the adapter's header rows and placed 100 dp
            // from the top.
            helper.recyclerView.post(new Runnable() {
                public void run() {
                    int incomingPosition = helper.messages.indexOf(anchor);
                    if (incomingPosition != -1) {
                        LinearLayoutManager layout = (LinearLayoutManager)helper.recyclerView.getLayoutManager();
                        layout.scrollToPositionWithOffset(incomingPosition + helper.messageAdapter.getHeaderCount(), dpToPx(100));
                    }
                }
            });
            // Releasing the slot lets the next badge click start another context fetch.
            helper.callback.setTask(null);
        }
    }


    @Override
    protected Void doInBackground(Void... voids) {
        return fetchInBackground(voids);
    }

    @Override
    protected void onPostExecute(Void o) {
        onFetched(o);
    }
}
