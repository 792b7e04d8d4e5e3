/*
 * Fetches one page from the helper's outgoing pager and records each message in TaggingHelper's
 * tag map. The background step pages forward or backward from a cursor, stores each item by
 * message id and marks it attended in the conversation. The UI step then shows the tag badge or
 * schedules it to collapse, and writes the map's size into the count text.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ItemPage;

import belneto.nettribes.logging.Log2;

class FetchSelfTagsTask extends AsyncTask<Void, Void, Void> {
    final TaggingHelper helper;
    private ChatMessage cursor = null;
    private boolean forward = true;
    private int pageSize;

    /**
     * A null cursor, which TaggingHelper passes on startup, is handed to the pager unchanged.
     */
    public FetchSelfTagsTask(TaggingHelper helper, boolean forward, ChatMessage cursor, int pageSize) {
        this.helper = helper;
        this.forward = forward;
        this.cursor = cursor;
        this.pageSize = pageSize;
    }

    /**
     * Defaults the page size to 50.
     */
    public FetchSelfTagsTask(TaggingHelper helper, boolean forward, ChatMessage cursor) {
        this(helper, forward, cursor, 50);
    }

    protected Void fetchPage(Void... params) {
        Log2.logDebug("UI_TaggingHelper", "forward, cusror : " + forward +"  " + cursor);
        try {
            CursorPager<ChatMessage> pager = helper.callback.getOutgoingMessages();
            ItemPage<ChatMessage> selfTagsPage;
            if (forward)
                selfTagsPage = pager.getNextPage(cursor, pageSize);
            else
                selfTagsPage = pager.getPreviousPage(cursor, pageSize);
            //MarkTags as attended
            for (int j = 0; j < selfTagsPage.getItemList().size(); j++){
                // Keyed by message id, so a message already present is replaced without changing
                // its position in the LinkedHashMap TaggingHelper creates.
                helper.selfTaggedMessages.put(selfTagsPage.getItemList().get(j).getMessageId(), selfTagsPage.getItemList().get(j));
                helper.conversation.markTagAsAttended(selfTagsPage.getItemList().get(j).getMessageId());
            }

        } catch (RuntimeException e) {
            // Items stored before the failure stay in the map, and onPageLoaded still runs.
            Log2.logInfoException("UI_TaggingHelper", "Exception while fetching the Self Tagged messages", e);
        }
        return null;
    }

    protected void onPageLoaded(Void result) {
        super.onPostExecute(result);
        // Reads the whole map, so entries added earlier by registerSelfTags also count.
        if (helper.selfTaggedMessages.size() != 0)
            helper.showTagUi();
        else
            helper.scheduleFadeOut();
        helper.mentionedCountText.setText(Integer.toString(helper.selfTaggedMessages.size()));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return fetchPage(voids);
    }

    @Override
    protected void onPostExecute(Void s) {
        onPageLoaded(s);
    }
}
