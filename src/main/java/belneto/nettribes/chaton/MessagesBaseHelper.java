/*
 * Drives a chat conversation screen. It binds the views a ChatView supplies, builds a decorated
 * MessageAdapter over a message list, sends typed text, and loads pages of 50 messages through
 * AsyncTasks held in the single fetchTask slot; each fetch method here starts a task only while
 * that slot is null. Server and media events arrive through the action-keyed handler map returned
 * by getMessageMap. While the screen is not resumed, their status changes are queued in the
 * pending maps, and showLoading applies them. Call order matters: the constructor registers the
 * handlers, and setConversation must bind the views and the adapter before most other methods
 * touch them. showLoading and hideLoading switch the resumed flag, which gates live updates and
 * several fetches. Long clicks and taps drive a multi-select action mode that covers main messages
 * only.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatOnMediaListener;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaUriState;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.model.ChatOnRecyclerView;
import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.chaton.model.PlainTextMessageFactory;
import belneto.nettribes.chaton.model.RecyclerLoadMoreListener;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesBaseHelper implements ConversationActionView  {

    private static final String UI_MESSAGES_BASE_HELPER = "UI_MessagesBaseHelper";

    /**
     * Extra offset added when restoring the scroll position
     */
    int scrollPadding ;

    protected NApplication app;
    protected Conversation conversation;
    protected Activity activity;
    protected LinearLayoutManager layoutManager;
    ImageView sendButton;
    protected EditText inputEditText;
    protected WrappedEmoticonsLayout emoticonsLayout;
    protected ChatOnRecyclerView listView;
    /**
     * Created empty in bindViews and passed to the adapter. The cursor lookups and isMainMessageAt
     * index into this list by position.
     */
    protected List<ChatMessage> messages;
    protected MessageAdapter messageAdapter;
    /**
     * Single in-flight slot: setSelectable, fetchNewMessagesWithCallback, fetchPreviousMessages
     * and fetchInitialMessages each only log and return while it is non-null.
     */
    public AsyncTask<Void, Void, Void> fetchTask;
    /**
     * Compared with the "convID" extra so that delivery events for other conversations are
     * ignored.
     */
    protected String conversationId ;
    protected ImageLoader dataSource;
    /**
     * Stays -1 until showInformationView stores the id returned by addHeaderView; isHeaderType is
     * checked against it before adding or removing.
     */
    protected int infoViewId = -1;
    /**
     * Event action string mapped to its handler. It is filled once from the constructor and handed
     * out as is by getMessageMap.
     */
    protected Map<String, IntentHandler> eventHandlers = new HashMap<>();
    /**
     * True between showLoading (or a deferred resume in setConversation) and hideLoading. While
     * false, the event handlers queue status changes instead of updating the adapter.
     */
    protected boolean resumed = false;
    /**
     * Set when showLoading runs before any conversation is bound, so that setConversation
     * completes the resume.
     */
    private boolean resumeOnBind = false;
    /**
     * Queued delivery statuses keyed by message id. A later event for the same id overwrites the
     * earlier one.
     */
    protected Map<String, MessageStatus> pendingStatuses = new HashMap<>();
    /**
     * Queued media availability keyed by media id. An upload error and a later availability event
     * for the same id leave only the last one.
     */
    protected Map<String, ChatMediaUriState> pendingMediaStates = new HashMap<>();
    /**
     * Message id to media id pairs, applied through applyDeliveryReport when flushPendingStatuses
     * runs.
     */
    protected Map<String, String> pendingMediaIds = new HashMap<>();

    /**
     * Set by showRetry and cleared by clearMessages. It blocks only fetchNewMessagesWithCallback;
     * older, initial and setSelectable fetches ignore it.
     */
    protected boolean fetchSuspended = false;

    /**
     * Tracks the selected message rows
     */
    protected com.bignerdranch.android.multiselector.MultiSelector multiSelector = new com.bignerdranch.android.multiselector.MultiSelector();
    MediaManager mediaFactory ;
    /**
     * Chooses which decorator chain createAdapter builds.
     */
    protected boolean useAlternateAdapter ;
    /**
     * Supplies every bound view, the root view and the isSelectionMode flag used by long clicks.
     */
    belneto.nettribes.chaton.ChatView chatScreen = null ;
    /**
     * Action mode for multi select
     */
    ActionMode actionMode = null;

    /**
     * Static forwarders that let other classes invoke this helper's private methods; each passes
     * its arguments straight through and returns the result unchanged.
     */
    static void access$2800(MessagesBaseHelper helper, MessageRepository repository) {
        helper.sendMediaMessage(repository);
    }

    static void access$3000(MessagesBaseHelper helper, boolean unreadOnly, MessageSelectionListener listener) {
        helper.fetchNewMessagesWithCallback(unreadOnly, listener);
    }

    static boolean access$3100(MessagesBaseHelper helper, BaseAdapterViewHolder view) {
        return helper.toggleMessageSelection(view);
    }

    static ChatMessage access$3200(MessagesBaseHelper helper, int count) {
        return helper.createUnreadMarker(count);
    }

    static void access$3400(MessagesBaseHelper helper, BaseAdapterViewHolder view) {
        helper.onMessageLongClick(view);
    }

    public MessagesBaseHelper(Activity activity, String cid, ChatView screen,
                              belneto.nettribes.imagecache.ImageLoader dataSource, boolean altAdapter) {
        this.activity = activity;
        // The application context must be an NApplication, or this cast throws.
        this.app = (NApplication) activity.getApplicationContext();
        conversationId = cid ;
        chatScreen = screen ;
        this.dataSource = dataSource ;
        useAlternateAdapter = altAdapter ;
        mediaFactory = app.getChatService().getMediaFactory();
        // All handler fields are instance initializers, which run before this constructor body, so
        // every map entry is non-null. Views and the adapter stay null until setConversation.
        registerEventHandlers();
    }

    public void onSendClick() {

        // In landscape the keyboard is hidden first, through the same call that clearing the
        // selection uses.
        if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onSelectionCleared(); // hide the keyboard in landscape
        }
        chatScreen.showEmptyState();
        sendTypedMessage();
    }

    @Override
    public void onSelectionCleared() {
        // Needs sendButton, so bindViews must have run for the window token to exist.
        InputMethodManager imm = (InputMethodManager) (app.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
    }

    private ChatMessage findLastMessageWithCursor() {
        /*
         * If last message does not have a non-empty cursor,
         * iterate backwards until a valid cursor is found.
         */
        ChatMessage fetchCursor = null;
        // Walks from the newest end and returns the first message whose cursor is non-null; an
        // empty list, or one with no cursors, gives null. For cursors [a, null, null] it returns
        // the first message.
        for (int index = messages.size() - 1; index >= 0; index--) {
            fetchCursor = messages.get(index);
            if (fetchCursor.getCursor() != null) {
                return fetchCursor;
            }
        }
        return null;
    }

    private ChatMessage findFirstMessageWithCursor() {
        /*
         * If top-most message does not have a non-empty cursor,
         * iterate forwards until a valid cursor is found.
         */
        ChatMessage fetchCursor = null;
        // Mirror of findLastMessageWithCursor, starting from the oldest end. For cursors [null, b,
        // c] it returns the second message.
        for (int index = 0; index < messages.size(); index++) {
            fetchCursor = messages.get(index);
            if (fetchCursor.getCursor() != null) {
                return fetchCursor;
            }
        }
        return null;
    }

    @Override
    public void setSelectable(boolean unreadMessages) {
        // Does nothing unless resumed; otherwise it refreshes the adapter and anchors a new fetch
        // at the newest message that has a cursor.
        if (resumed) {
            messageAdapter.notifyDataSetChanged();
            if (fetchTask != null) {
                Log2.logError(UI_MESSAGES_BASE_HELPER, "returning new messages already being fetched");
            } else if (fetchTask == null) {
                ChatMessage latestMessage = findLastMessageWithCursor();
                Log2.logError(UI_MESSAGES_BASE_HELPER, "latest mesg: " + latestMessage);
                if (latestMessage == null)
                    Log2.logDebug(UI_MESSAGES_BASE_HELPER, "Cursor is null while fetching new msgs");
                Log2.logError(UI_MESSAGES_BASE_HELPER, "Latest valid message is not null: cursor:  " + latestMessage);
                fetchTask = new FetchUnreadMessagesTask(this, latestMessage, 50);
                // The flag picks the task type: unread-only, or messages around the anchor with no
                // listener. The anchor may be null when nothing loaded has a cursor.
                if (unreadMessages) {
                    fetchTask = new FetchUnreadMessagesTask(this, latestMessage, 50);
                }
                else {
                    fetchTask = new FetchMessagesAroundTask(this, latestMessage, 50, null);
                }
                fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

    }

    private void fetchNewMessagesWithCallback(boolean unreadOnly, MessageSelectionListener listener) {
        // Suspension is checked before the in-flight slot, so a suspended helper never starts a
        // task here, even when the slot is free.
        if (fetchSuspended) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "New Messages fetch is suspended");
        } else if (fetchTask != null) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "returning new messages already being fetched");
        } else if (fetchTask == null) {
            ChatMessage latestMessage = findLastMessageWithCursor();
            Log2.logError(UI_MESSAGES_BASE_HELPER, "latest mesg: " + latestMessage);
            if (latestMessage == null)
                Log2.logDebug(UI_MESSAGES_BASE_HELPER, "Cursor is null while fetching new msgs. Fetching latest messages");
            Log2.logError(UI_MESSAGES_BASE_HELPER, "Latest valid message is not null: cursor: " + latestMessage);
            // unreadOnly selects the filtered task; otherwise the around task. The listener is
            // passed to either, and the anchor may be null.
            if (unreadOnly) {
                fetchTask = new FetchFilteredMessagesTask(this, latestMessage, 50, listener);
            } else {
                fetchTask = new FetchMessagesAroundTask(this, latestMessage, 50, listener);
            }

            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void fetchPreviousMessages() {
        Log2.logError(UI_MESSAGES_BASE_HELPER, "inside fetch previous messages");
        if (fetchTask != null) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "returning new messages already being fetched");
            return;
        }

        // Anchored at the oldest message that has a cursor, which is null when none has one. This
        // path does not consult fetchSuspended.
        ChatMessage topMost = findFirstMessageWithCursor();
        fetchTask = new FetchOlderMessagesTask(this, topMost, 50);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void fetchInitialMessages() {
        Log2.logError(UI_MESSAGES_BASE_HELPER, "inside fetch initial messages");
        if (fetchTask != null) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "returning fetchInitialMessages. Msgs already being fetched");
            return;
        }

        // No anchor: asks for the 50 most recent messages. Called once per setConversation.
        fetchTask = new FetchRecentMessagesTask(this, 50);
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void preserveScrollPosition(List<ChatMessage> messages) {
        // An empty page leaves the adapter and the scroll position untouched.
        if (messages.size() == 0)
            return;

        int totalItems = messageAdapter.getItemCountPublic();

        // Captures the first (possibly partly) visible position and its top pixel offset before
        // the insert shifts everything down.
        final int firstFullVisibleItem = layoutManager.findFirstVisibleItemPosition();
        View itemZero = listView.getChildAt(0);
        final int scrollOffset = itemZero == null ? 0 : itemZero.getTop() ;

        messageAdapter.addOlderMessages(messages);
        int newTotalItems = messageAdapter.getItemCountPublic();

        // Shifts by how much the adapter's count grew, not by messages.size(). For example, 20
        // items with position 0 at top -30, plus 50 older rows, gives 70 items and a target of 50
        // at offset -30 plus scrollPadding.
        final int oldFirstPosition = firstFullVisibleItem + (newTotalItems - totalItems);

        final int oldFirstOffset = scrollOffset + scrollPadding ;
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        ViewTreeObserver.OnPreDrawListener drawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // While the layout still shows position 0 first, the list is moved back to the old
                // row, and returning false cancels this frame so the jump to the top is never
                // drawn.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    layoutManager.scrollToPositionWithOffset(oldFirstPosition, oldFirstOffset);
                    return false;
                }
                // Once the position has moved off 0, the listener removes itself and lets drawing
                // go on, so it acts only for the frames right after the insert.
                listView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        observer.addOnPreDrawListener(drawListener);

    }

    private void sendText(String inputText) {
        Date sendTime = new Date();
        // Builds a local copy in SETUP state and shows it at once, before the conversation has
        // stored anything.
        final ChatMessage message = new ChatMessage();
        message.setMessage(inputText);
        message.setContentType(MessageContentType.PLAIN_TEXT);
        message.setDirection(MessageDirection.SEND);
        message.setMessgeType(MessageType.MAIN_MESSAGE);
        message.setReadStatus(MessageReadStatus.READ);
        message.setPresentationTimestamp(sendTime);
        message.setSentStatus(MessageStatus.SETUP);
        message.setFromUserId(app.getSelfId());

        messageAdapter.addMessage(message);
        scrollToLatest();
        // The same sendTime stamps both the local row and the sent message. The callback copies
        // the stored message into the object already in the adapter, so no second row is inserted.
        conversation.sendMessage(inputText, sendTime,
                new ChatOnMediaListener() {
                    @Override
                    public void handleMessage(ChatMessage m) {
                        Log2.logError(UI_MESSAGES_BASE_HELPER, "on save: Message entered in DB: " + m);
                        message.copyFrom(m);
                    }
                },
                null, null, null);
    }

    private void sendMediaMessage(MessageRepository repository) {
        // Runs on the thread pool outside the fetchTask slot, so it can overlap a page fetch.
        ForwardMessagesTask forwardTask = new ForwardMessagesTask(this, repository, createUploadCallback());
        forwardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void updateConversationMembers(Conversation c) {
        // A null conversation leaves the member info as it was.
        if (c != null)
            messageAdapter.setMemberInfo(c.getMemberMap());
    }

    protected void scrollToLatest() {
        // Posted to the list so that it runs after pending adapter changes. With
        // getItemCountPublic 10 and one header, the target position is 10.
        final Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(messageAdapter.getItemCountPublic() - 1 + messageAdapter.getHeaderCount());
            }
        };
        listView.post(scrollRunnable);
    }

    protected void sendTypedMessage() {
        String msgText = inputEditText.getText().toString().trim();
        // The field is cleared even when the input is blank. Whitespace-only text trims to empty
        // and is not sent.
        inputEditText.setText("");
        if (!msgText.equals("")) {
            sendText(msgText);
        }
    }

    protected PlainTextMessageFactory createMessageViewModel(ChatMessage message) {
        // Keeps only the plain text of the spannable message; styling spans are dropped.
        return new PlainTextMessageFactory(message.getSpannableMessage().toString(), null, null);
    }

    protected MessageFactory createUploadCallback() {
        return new FeClosure2(this);
    }

    protected MessageAdapter createAdapter() {
        MessageAdapter adapter;
        MessageRowAdapter underlying ;
        MessageAdapterHelper decorator ;
        // Both chains wrap a MessageRowAdapter and share the messages list and multiSelector. This
        // must run after bindViews creates the list.
        if (!useAlternateAdapter) {

            // Default chain: a media row decorator whose item provider reports media URI state.
            underlying = new MessageRowAdapter(app, dataSource);
            decorator = new MediaRowDecorator(underlying, app, dataSource);
            decorator.setItemProvider(
                    new MediaUriStateListener(this, new ChatCallbackAdapter(this)));
            adapter = new MessageAdapter(activity, 0, messages, decorator,
                    multiSelector);
        } else {
            // Alternate chain: a media decorator wrapped by a gather decorator, with a
            // presenter-based item provider.
            underlying = new MessageRowAdapter(app, dataSource);

            MediaMessageDecorator mediaRowDecorator = new MediaMessageDecorator(underlying, app);
            decorator = new GatherMessageDecorator(mediaRowDecorator, app);
            decorator.setItemProvider(
                    new ChatItemPresenter(this, new ChatMessagePresenter(this, new ChatCallbackAdapter(this))));
            adapter = new MessageAdapter(activity, 0, messages, decorator,
                    multiSelector);
        }
        return adapter;
    }

    protected IntentHandler orderChangeReceiver = new FeClosure5(this);

    protected IntentHandler mediaReadyReceiver = new FeClosure6(this);

    protected IntentHandler messageDeliveredServerReceiver = new FeClosure7(this);

    protected IntentHandler mediaDeliveredServerReceiver = new FeClosure8(this);

    /**
     * Keys are event action strings. A second put with the same key would replace the earlier
     * handler.
     */
    protected void registerEventHandlers() {
        eventHandlers.put("belneto.nettribes.NEW_INCOMING_MSG", newMessageReceiver);
        eventHandlers.put("belneto.nettribes.NEW_INCOMING_MEDIA_MSG", newMediaMessageReceiver);
        eventHandlers.put("belneto.nettribes.MSG_DELIVERED_TO_SERVER", messageDeliveredServerReceiver);
        eventHandlers.put("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER", mediaDeliveredServerReceiver);
        eventHandlers.put("belneto.nettribes.CONV_ORDER_CHANGE", orderChangeReceiver);
        eventHandlers.put("belneto.nettribes.MEDIA_ON_SEND_READY", mediaReadyReceiver);
        eventHandlers.put("belneto.nettribes.MSG_DELIVERED_TO_RCVR", deliveredToReceiverListener);
        eventHandlers.put("belneto.nettribes.MEDIA_DELIVERED_TO_RCVR", mediaDeliveredToReceiverListener);
        eventHandlers.put("belneto.nettribes.CHAT_MEDIA_UPLOAD_ERROR", mediaUploadErrorReceiver);
        eventHandlers.put("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE", mediaUriReceiver);
    }

    private IntentHandler deliveredToReceiverListener = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {
            Bundle extras = intent.getExtras();
            String cid = extras.getString("convID");

            if (conversationId.equals(cid)) {
                String msgId = extras.getString("CallId");
                if(resumed)
                    messageAdapter.updateSentStatus(msgId, MessageStatus.DELIVERED, true);
                else
                    pendingStatuses.put(msgId, MessageStatus.DELIVERED);
            }

        }
    };

    private IntentHandler mediaDeliveredToReceiverListener = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {

            Bundle extras = intent.getExtras();
            String cid = extras.getString("convID");

            if (conversationId.equals(cid)) {
                String msgId = extras.getString("CallId");
                if(resumed)
                    messageAdapter.updateSentStatus(msgId, MessageStatus.DELIVERED, true);
                else
                    pendingStatuses.put(msgId, MessageStatus.DELIVERED);
            }
        }
    };

    protected IntentHandler mediaUploadErrorReceiver = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {

            Log2.logError(UI_MESSAGES_BASE_HELPER, "inside mediaUploadError");
            Bundle extras = intent.getExtras();
            Log2.logError(UI_MESSAGES_BASE_HELPER, "inside mediaUploadError conv id match");
            String mediaId = extras.getString("ChatMediaId");
            if(resumed)
                messageAdapter.updateMediaUriState(mediaId, ChatMediaUriState.NOT_AVAILABLE, true);
            else
                pendingMediaStates.put(mediaId, ChatMediaUriState.NOT_AVAILABLE);
        }
    };

    protected IntentHandler mediaUriReceiver = new IntentHandler() {

        @Override
        public void handleIntent(Intent intent) {

            Log2.logError(UI_MESSAGES_BASE_HELPER, "inside mediaUriAvailabale");
            Bundle extras = intent.getExtras();

            String mediaId = extras.getString("ChatMediaId");
            if(resumed)
                messageAdapter.updateMediaUriState(mediaId, ChatMediaUriState.AVAILABLE, true);
            else
                pendingMediaStates.put(mediaId, ChatMediaUriState.AVAILABLE);
        }
    };

    /**
     * Empty here; subclasses may override.
     */
    protected void onMessagesLoaded(List<ChatMessage> messages) {

    }

    protected void onMessagesChanged(List<ChatMessage> messages) {

    }

    protected IntentHandler newMessageReceiver = new FeClosure3(this);

    protected IntentHandler newMediaMessageReceiver = new FeClosure4(this);

    protected void playMessageTone() {
        // Fires START_TONE with the message tone code through the session manager. Any exception
        // is logged and swallowed, so a tone failure does not propagate to the caller.
        try {
            TypedEvent<Integer> event = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);
            NApplication application = (NApplication) this.app.getApplicationContext();
            application.getSessionManager().fireTriggerWithArg(event, ToneType.TONE_MESSAGE.getCode());
        } catch (Exception e) {
            Log2.logAtLevel(UI_MESSAGES_BASE_HELPER, "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
            e.printStackTrace();
        }
    }

    public void showInformationView() {
        // Adds the header only when infoViewId is not already one. The first call, with -1, adds
        // it and stores the new id.
        if (!messageAdapter.isHeaderType(infoViewId)) {
            FeClosure9 injector = new FeClosure9(this);
            infoViewId = messageAdapter.addHeaderView(R.layout.messages_information_layout, injector);
        }
    }

    public void hideInformationView() {
        // Removes only a header that is still registered, so repeated calls do nothing.
        if (messageAdapter.isHeaderType(infoViewId)) {
            messageAdapter.removeHeaderView(infoViewId);
        }
    }

    @Override
    public final void setConversation(Conversation c) {
        // Order matters: bindViews creates the views, list and adapter that member updates and the
        // initial fetch use, and only then may the deferred resume set resumed.
        bindViews(c);
        updateConversationMembers(c);
        fetchInitialMessages();
        if (resumeOnBind) {
            resumed = true;
        }
    }

    protected void bindViews(final Conversation c) {
        listView = (ChatOnRecyclerView) chatScreen.findViewAtPosition(R.id.chat_listview);
        View rawView = chatScreen.findViewAtPosition(R.id.msg_send_button);
        Log2.logError("CRASH:", "View: " + rawView);
        sendButton = (ImageView) rawView;
        inputEditText = (EditText) chatScreen.findViewAtPosition(R.id.replymessage_edittext);
        emoticonsLayout = (WrappedEmoticonsLayout) chatScreen.findViewAtPosition(R.id.write_send_msg_layout);
        // Converts the emoticon size from sp to pixels; for example, 24 sp at a scaled density of
        // 2 gives 48 px.
        int scaledSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                app.getResources().getInteger(
                        R.integer.emoticon_size), app.getResources()
                        .getDisplayMetrics());
        emoticonsLayout.initialize(chatScreen.getRootView(), scaledSize);
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                // The keyboard's send action goes through the same click path as the button.
                // Returning false leaves default editor handling in place.
                if (id == EditorInfo.IME_ACTION_SEND) {
                    sendButton.performClick();
                }
                return false;
            }
        });

        this.conversation = c;
        layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        if (layoutManager == null) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "linearLayoutManager is NULL");
        } else {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "linearLayoutManager is NOT NULL");
        }
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setItemAnimator(new DefaultItemAnimator());
        // Each bind replaces the list and the adapter, so rows from a previous conversation are
        // dropped.
        messages = new ArrayList<ChatMessage>();
        messageAdapter = createAdapter();

        if(messageAdapter == null) {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "Message adapter is NULL");
        } else {
            Log2.logError(UI_MESSAGES_BASE_HELPER, "Message adapter is NOT NULL");
        }
        listView.setAdapter(messageAdapter);
        listView.setLoadMoreListener(new RecyclerLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fetches messages around the newest cursor, not older ones, and
                // respects fetchSuspended.
                fetchNewMessagesWithCallback(false, null);
            }
        });

        sendButton.setOnClickListener(sendClickListener);
        chatScreen.getRootView().setFocusableInTouchMode(false);
        inputEditText.requestFocus();
    }

    /**
     * Created at construction and attached to sendButton in bindViews.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSendClick();
        }
    };

    /**
     * Requests older messages; unlike load-more, it ignores fetchSuspended.
     */
    View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fetchPreviousMessages();
        }
    };


    @Override
    public void showLoading() {
        // A screen resumed before a conversation is bound stays unresumed until setConversation
        // binds the views and the adapter; events arriving meanwhile are queued. Queued updates
        // are applied before new unread messages are fetched.
        if (conversation == null) {
            resumeOnBind = true;
            return;
        }
        resumed = true;

        // Queued updates pass false as the last argument, unlike the live handlers, which pass
        // true; one notifyDataSetChanged then covers them all.
        flushPendingStatuses();
        messageAdapter.notifyDataSetChanged();
        fetchNewMessagesWithCallback(true, null);
    }

    @Override
    public void hideLoading() {
        // Always hides the soft keyboard. Clearing both flags makes later events queue and cancels
        // a pending resume-on-bind.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        resumed = false;
        resumeOnBind = false;
    }

    @Override
    public void showError() {
        // Null checks let this run before bindViews has created the adapter and views.
        if(messageAdapter != null)
            messageAdapter.requestRefresh();
        if(emoticonsLayout != null)
            emoticonsLayout.resetInput();
    }

    @Override
    public void showMessages(List<ChatMessage> messages) {
        // Each message is copied, so the adapter never holds the caller's objects.
        List<ChatMessage> newList = new ArrayList<ChatMessage>();
        for(ChatMessage m : messages) {
            ChatMessage msgCopy = new ChatMessage();
            msgCopy.copyFrom(m);
            newList.add(msgCopy);
        }
        messageAdapter.addNewerMessagesAndRefresh(newList);
        scrollToLatest();
    }

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        // Returns the live map, not a copy.
        return eventHandlers;
    }

    @Override
    public void showConversationInfo(Conversation c) {
        // Replaces the conversation without rebinding views; new unread messages are fetched only
        // while resumed.
        this.conversation = c;
        if (resumed) {
            fetchNewMessagesWithCallback(true, null);
        }
    }

    @Override
    public void clearMessages() {
        // Only lifts the suspension that showRetry set.
        fetchSuspended = false;
    }

    @Override
    public void showRetry() {
        // Blocks further fetchNewMessagesWithCallback calls until clearMessages.
        fetchSuspended = true;
    }

    @Override
    public void showDeletedMediaIds(List<String> deletedIds) {
        messageAdapter.removeMediaMessages(deletedIds);
    }

    /**
     * Uses singular or plural format according to the value of <tt>count</tt>
     *
     * @param count count of unread messages
     * @return Unread messages marker
     */
    private ChatMessage createUnreadMarker(int count) {
        /*
         * Whether to use a singular or plural form of the message
         */
        String unreadMessages = (count == 1) ?
                count + " UNREAD MESSAGE" : count + " UNREAD MESSAGES";

        // Example: count 1 gives "1 UNREAD MESSAGE", while 3 or 0 give "3 UNREAD MESSAGES" or "0
        // UNREAD MESSAGES". The UNREAD_MSG_UPDATES type makes isMainMessageAt reject it, so the
        // marker can never be selected.
        ChatMessage unreadMarker = new ChatMessage();
        unreadMarker.setMessage(unreadMessages);
        unreadMarker.setContentType(MessageContentType.PLAIN_TEXT);
        unreadMarker.setDirection(MessageDirection.RECEIVE);
        unreadMarker.setMessgeType(MessageType.UNREAD_MSG_UPDATES);
        unreadMarker.setReadStatus(MessageReadStatus.READ);

        return unreadMarker;
    }

    private void exitMultiSelect() {
        // Selection is switched off before the action mode is finished, and actionMode is nulled
        // so later title updates do nothing.
        multiSelector.setSelectable(false);
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            Log2.logError(UI_MESSAGES_BASE_HELPER, "Finished multi select action mode");
        }
        Log2.logError(UI_MESSAGES_BASE_HELPER, "multiSelector.isSelectable: " + multiSelector.isSelectable());
    }

    private void updateSelectionTitle() {
        if (actionMode != null) {
            // For three selected positions the title becomes "3 selected"; invalidate asks the
            // action mode to refresh its menu.
            String title = Integer.toString(multiSelector.getSelectedPositions().size()) + " selected";
            actionMode.setTitle(title);
            actionMode.invalidate();
        }
    }

    private boolean isMultiSelectEnabled() {
        Log2.logError(UI_MESSAGES_BASE_HELPER, "isMultiChoiceModeEnabled: " + multiSelector.isSelectable());
        return multiSelector.isSelectable();
    }

    private boolean isMainMessageAt(int position) {
        // Out-of-range positions, including negatives, give false. Positions index the messages
        // list directly.
        if (position >= 0 && messages.size() > position) {
            ChatMessage message = messages.get(position);
            return MessageType.MAIN_MESSAGE == message.getMessgeType();
        }
        return false;
    }

    /**
     * Starts multi select with the long clicked message selected; while multi select
     * is active, a long click toggles the message's selection instead.
     *
     * @param view the clicked view
     */
    private void onMessageLongClick(BaseAdapterViewHolder view) {
        // Both checks must pass: the screen must allow selection, and the row must be a main
        // message. Otherwise the long click is ignored.
        if (chatScreen.isSelectionMode() && isMainMessageAt(view.position)) {
            if (isMultiSelectEnabled()) {
                toggleMessageSelection(view);
            } else {
                Log2.logError(UI_MESSAGES_BASE_HELPER, "Enabling muti choice mode");
                Log2.logError(UI_MESSAGES_BASE_HELPER, "Base position: " + view.position);
                Log2.logError(UI_MESSAGES_BASE_HELPER, "B: multiSelector.isSelectable: " + multiSelector.isSelectable());
                MessageActionModeCallback actionModeCallback = new MessageActionModeCallback(this, multiSelector);
                ((AppCompatActivity) activity).startSupportActionMode(actionModeCallback);
                Log2.logError(UI_MESSAGES_BASE_HELPER, "A: multiSelector.isSelectable: " + multiSelector.isSelectable());
                multiSelector.setSelected(view.getLinkedHolder(), true);
                updateSelectionTitle();
                Log2.logError(UI_MESSAGES_BASE_HELPER, "viewHolder.getAdapterPosition(): " + view.getLinkedHolder().getAdapterPosition());
                Log2.logError(UI_MESSAGES_BASE_HELPER, "multiSelector.getSelectedPositions(): " + multiSelector.getSelectedPositions());
            }
        }
    }

    /**
     * Toggle message selection and update ActionMode
     *
     * @param view the view which is tapped
     * @return true if the multiselect is enabled, false otherwise.
     */
    private boolean toggleMessageSelection(BaseAdapterViewHolder view) {

        Log2.logError(UI_MESSAGES_BASE_HELPER, "Adapter Item Count: " + messageAdapter.getContentItemCount() + ", Count: " + messageAdapter.getItemCountPublic()
                + ", item count" + messageAdapter.getItemCount());

        // Returns false when multi-select is off, so the caller can treat the tap as an ordinary
        // click.
        if (!isMultiSelectEnabled()) {
            return false;
        } else {
            /*
             * Do not allow selection of information messages
             */
            if (isMainMessageAt(view.position)) {
                boolean result = multiSelector.tapSelection(view.getLinkedHolder());
                /*
                 * Update ActionMode: for number of items selected
                 */
                updateSelectionTitle();

                Log2.logError(UI_MESSAGES_BASE_HELPER, "Tap result: " + result);
                Log2.logError(UI_MESSAGES_BASE_HELPER, "viewHolder: " + view.getLinkedHolder());
                Log2.logError(UI_MESSAGES_BASE_HELPER, "viewHolder.getAdapterPosition(): " + view.getLinkedHolder().getAdapterPosition());
                Log2.logError(UI_MESSAGES_BASE_HELPER, "Base position: " + view.position);
                Log2.logError(UI_MESSAGES_BASE_HELPER, "multiSelector.getSelectedPositions(): " + multiSelector.getSelectedPositions());
                // Deselecting the last row leaves multi-select entirely. A tap on a non-main row
                // still returns true, so it is consumed without changing the selection.
                if (multiSelector.getSelectedPositions().size() == 0) {
                    exitMultiSelect();
                }
            }

            return true;
        }
    }

    private void flushPendingStatuses() {
        // Each map is applied and then cleared, so nothing is replayed on the next resume. Within
        // a map, ids are applied in HashMap order, with no guaranteed sequence.
        for(Map.Entry<String, MessageStatus> entry : pendingStatuses.entrySet()) {
            messageAdapter.updateSentStatus(entry.getKey(), entry.getValue(), false);
        }
        pendingStatuses.clear();

        for(Map.Entry<String, ChatMediaUriState> entry : pendingMediaStates.entrySet()) {
            messageAdapter.updateMediaUriState(entry.getKey(), entry.getValue(), false);
        }
        pendingMediaStates.clear();

        for(Map.Entry<String, String> entry : pendingMediaIds.entrySet()) {
            messageAdapter.applyDeliveryReport(entry.getKey(), entry.getValue(), false);
        }
        pendingMediaIds.clear();
    }

}
