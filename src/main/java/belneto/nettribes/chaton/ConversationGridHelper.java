package belneto.nettribes.chaton;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.chaton.model.ChatOnPresenter;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.contentprovider.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of one conversation's media, newest unread first, shown inside the conversation screen.
 * It reloads when new media arrive for the conversation and hands a picked item to its listener.
 */
public class ConversationGridHelper implements ChatOnPresenter, UnreadConversationImagesCallback {

    /**
     * Log tag for load failures of this grid.
     */
    private static final String TAG = "UI_ConversationGridHelper";

    protected NApplication app;
    protected String conversationId;
    private final int pageSize;
    private final GridListener gridListener;
    private final View rootView;
    private AbsListView gridView;
    private MediaGridAdapter adapter;
    private final List<UnreadChatMediaInfo> mediaList = new ArrayList<UnreadChatMediaInfo>();
    private final Map<String, IntentHandler> handlers = new HashMap<String, IntentHandler>();

    /**
     * Both media actions share this handler. Intents without extras, or for another conversation,
     * are ignored, so conversationId must not be null.
     */
    private final IntentHandler newMediaHandler = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            Bundle b = intent.getExtras();
            if (b != null && conversationId.equals(b.getString("convID"))) {
                refresh();
            }
        }
    };

    /**
     * pageSize is how many media items one load brings.
     */
    public ConversationGridHelper(NApplication app, String conversationId, int pageSize,
            ViewGroup parent, GridListener gridListener) {
        this.app = app;
        this.conversationId = conversationId;
        this.pageSize = pageSize;
        this.gridListener = gridListener;
        LayoutInflater inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.chaton_media_grid_view, parent, false);
        parent.addView(rootView);
        // The keys are broadcast actions; whoever registers this presenter reads them through
        // getMessageMap.
        handlers.put("belneto.nettribes.NEW_INCOMING_MEDIA_MSG", newMediaHandler);
        handlers.put("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER", newMediaHandler);
    }

    /**
     * Protected so a subclass can supply its own load task; the task reports back through
     * onUnreadImagesFetched.
     */
    protected FetchUnreadConversationImagesTask createLoadTask(String conversationId, UnreadChatMediaInfo anchor,
            boolean dir, int pageSize, ChatEntityOps chatClient) {
        return new FetchUnreadConversationImagesTask(conversationId, anchor, dir, pageSize, this, chatClient);
    }

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return handlers;
    }

    @Override
    public void onAttach() {
        gridView = (AbsListView) rootView.findViewById(R.id.gridView);
        // The adapter wraps mediaList itself, so items fetched before attaching are shown once it
        // is set.
        adapter = new MediaGridAdapter(app, 0, mediaList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the media of the picked item; positions match mediaList because the
                // adapter shows that list.
                gridListener.onMediaSelected(mediaList.get(position).getChatMediaInfo());
            }
        });
        // Loads on attach, so the grid fills without waiting for a broadcast.
        refresh();
    }

    @Override
    public void setHint(String hint) {
    }

    @Override
    public void showKeyboard() {
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void refresh() {
        // Every refresh starts a new load with no anchor. Overlapping refreshes each deliver a
        // result, in the order they finish.
        ChatEntityOps chatClient = app.getChatService().getChatMgrEntyOps();
        createLoadTask(conversationId, null, true, pageSize, chatClient)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void scrollToBottom() {
        // Does nothing before onAttach or while the grid is empty.
        if (gridView != null && !mediaList.isEmpty()) {
            gridView.smoothScrollToPosition(mediaList.size() - 1);
        }
    }

    @Override
    public void onUnreadImagesFetched(List<UnreadChatMediaInfo> images, int unreadMsgCount,
            int unreadUserTagCount, int totalImages, boolean firstItem, ResultCode status) {
        // On failure the grid keeps what it showed and the listener is not told.
        if (ResultCode.SUCCESS != status) {
            Log2.logDebug(TAG, "Unable to load media of conversation " + conversationId + ": " + status);
            return;
        }
        // A first page replaces what the grid showed; a later page is added to it.
        if (firstItem) {
            mediaList.clear();
        }
        mediaList.addAll(images);
        // Results can arrive before onAttach; they are kept in mediaList and shown when the
        // adapter is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty grid takes no space in the conversation screen.
        rootView.setVisibility(mediaList.isEmpty() ? View.GONE : View.VISIBLE);
        // Reports the conversation's total, which can exceed the number of loaded items.
        gridListener.onMediaCountChanged(totalImages);
    }
}
