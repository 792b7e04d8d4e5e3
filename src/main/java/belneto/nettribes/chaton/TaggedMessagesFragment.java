/*
 * A message-list helper for one conversation that adds user tagging. It builds the row adapter
 * chain and hands text sending, upload messages, view models and the tag badge to a TaggingHelper.
 * The helper is only created in bindViews, which also gives it a TaskHost backed by the inherited
 * fetchTask slot and by the ChatHost's two pagers. Creating the helper starts the first self-tag
 * fetch at once. Every override that calls tagHelper therefore relies on bindViews having run
 * first.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.EmoticonBinder;
import belneto.nettribes.chaton.model.PlainTextMessageFactory;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;

import java.util.List;

public class TaggedMessagesFragment extends MessagesBaseHelper implements ConversationActionView, EmoticonBinder {
    /**
     * Null until bindViews runs.
     */
    private TaggingHelper tagHelper;
    ChatHost chatHost;

    @Override
    protected MessageAdapter createAdapter() {
        // Both branches feed the same MessageAdapter over messages and multiSelector; they differ
        // only in the decorator chain and in which item provider wraps a TaggedMessageListener.
        if (!useAlternateAdapter) {
            MessageRowAdapter rowAdapter = new MessageRowAdapter(app,  dataSource);
            MessageAdapterHelper mediaAdapter = new MediaRowDecorator(rowAdapter, app, dataSource);
            mediaAdapter.setItemProvider(new MediaUriStateListener(this, new TaggedMessageListener(this)));
            return new MessageAdapter(activity, 0, messages, mediaAdapter, multiSelector);
        } else {
            MessageRowAdapter rowAdapter = new MessageRowAdapter(app, dataSource);
            MediaMessageDecorator mediaAdapter = new MediaMessageDecorator(rowAdapter, app);
            MessageAdapterHelper presenterAdapter = new GatherMessageDecorator(mediaAdapter, app);
            ChatItemPresenter chatPresenter = new ChatItemPresenter(this, new ChatMessagePresenter(this, new TaggedMessageListener(this)));
            presenterAdapter.setItemProvider(chatPresenter);
            return new MessageAdapter(activity, 0, messages, presenterAdapter, multiSelector);
        }
    }

    @Override
    protected void sendTypedMessage() {
        tagHelper.sendTaggedText(inputEditText, emoticonsLayout);
    }

    @Override
    public void sendText(String message) {
        tagHelper.sendText(message);
    }

    @Override
    protected void updateConversationMembers(Conversation conversation) {
        super.updateConversationMembers(conversation);
        if (conversation != null)
            emoticonsLayout.setMembers(conversation.getMemberMap());
    }

    @Override
    protected MessageFactory createUploadCallback() {
        return tagHelper.createSender();
    }

    @Override
    protected PlainTextMessageFactory createMessageViewModel(ChatMessage message) {
        return tagHelper.toMessageModel(message);
    }

    @Override
    protected void onMessagesLoaded(List<ChatMessage> messages) {
        // A null list is ignored entirely, base handling included; registerSelfTags runs after the
        // base class has taken the new messages.
        if (messages != null) {
            Log2.logDebug("UI_TaggedMessagesHelper", "in onFetchOfNewMessages");
            super.onMessagesLoaded(messages);
            tagHelper.registerSelfTags(messages);

        }
    }

    @Override
    protected void onMessagesChanged(List<ChatMessage> messages) {
        // Does not call the superclass; only refreshes the tag badge, which refreshUi shows when
        // tags remain and otherwise leaves alone.
        tagHelper.refreshUi();
    }

    public TaggedMessagesFragment(Activity context, String conversationId, ChatHost chatHost, ImageLoader imageLoader, boolean useAlternateAdapter) {
        super(context, conversationId, chatHost, imageLoader, useAlternateAdapter);
        this.chatHost = chatHost;
    }

    @Override
    protected void bindViews(Conversation conversation) {
        super.bindViews(conversation);
        tagHelper = new TaggingHelper(app, conversation, listView, messageAdapter, messages, chatHost, new TaskHost() {
            @Override
            public void setTask(AsyncTask<Void, Void, Void> task) {
                // fetchTask is the single slot that fetchTagContext checks and FetchContextTask
                // clears; a non-null value blocks new context fetches.
                fetchTask = task;
            }

            @Override
            public AsyncTask<Void, Void, Void> getTask() {
                return fetchTask;
            }

            @Override
            public void cancelTask() {
                // FetchContextTask calls this when the later page held 15 or more messages.
                showInformationView();
            }

            @Override
            public void clearTask() {
                hideInformationView();
            }

            @Override
            public CursorPager<ChatMessage> getIncomingMessages() {
                // Incoming pages come from the ChatHost's message list; outgoing pages, read by
                // FetchSelfTagsTask, come from its selected list.
                return chatHost.getMessageList();
            }

            @Override
            public CursorPager<ChatMessage> getOutgoingMessages() {
                return chatHost.getSelectedList();
            }
        });
    }

    @Override
    public void sendTaggedText(EditText text, WrappedEmoticonsLayout emoticonsLayout) {
        tagHelper.sendTaggedText(text, emoticonsLayout);
    }
}
