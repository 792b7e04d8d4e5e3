/*
 * Extends the group chat list with member tagging and emoticons. Sending text, building outgoing
 * message factories, turning messages into view models and refreshing after changes are all
 * delegated to a TaggingHelper. That helper is created in bindViews, so bindViews must run before
 * any of those calls. The conversation's member map is pushed into the emoticons layout whenever
 * members update or conversation info is shown. The helper reaches the fragment's fetch task and
 * information view through an inline TaskHost, and reads incoming and outgoing pages from the
 * ChatHost given at construction.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.EditText;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ChatHost;
import belneto.nettribes.chaton.ChatItemPresenter;
import belneto.nettribes.chaton.ChatMessagePresenter;
import belneto.nettribes.chaton.GatherMessageDecorator;
import belneto.nettribes.chaton.GroupMessageDecorator;
import belneto.nettribes.chaton.MediaMessageDecorator;
import belneto.nettribes.chaton.MediaRowDecorator;
import belneto.nettribes.chaton.MessageAdapter;
import belneto.nettribes.chaton.MessageFactory;
import belneto.nettribes.chaton.MessageRowAdapter;
import belneto.nettribes.chaton.TaggingHelper;
import belneto.nettribes.chaton.TaskHost;
import belneto.nettribes.chaton.WrappedEmoticonsLayout;
import belneto.nettribes.chaton.model.EmoticonBinder;
import belneto.nettribes.chaton.model.PlainTextMessageFactory;
import belneto.nettribes.imagecache.ImageLoader;

import java.util.List;

public class GroupChatOnMediaFragment extends GroupChatOnFragment implements GroupChatOnView, EmoticonBinder {

    /**
     * The same ChatHost passed to the base constructor, kept with its narrower type for reading
     * message lists and showing messages.
     */
    ChatHost messageSource;
    private TaggingHelper taggingHelper;

    @Override
    protected void updateConversationMembers(final Conversation conversationInfo) {
        super.updateConversationMembers(conversationInfo);
        // A null conversation still reaches the base method but leaves the emoticon members
        // unchanged.
        if (conversationInfo != null) {
            emoticonsLayout.setMembers(conversationInfo.getMemberMap());
        }
    }

    @Override
    protected void sendTypedMessage() {
        taggingHelper.sendTaggedText(inputEditText, emoticonsLayout);
    }

    @Override
    public void sendText(String message) {
        taggingHelper.sendText(message);
    }

    @Override
    protected MessageFactory createUploadCallback() {
        return taggingHelper.createSender();
    }

    @Override
    protected PlainTextMessageFactory createMessageViewModel(final ChatMessage msg) {
        return taggingHelper.toMessageModel(msg);
    }

    @Override
    protected void onMessagesLoaded(final List<ChatMessage> messages) {
        // A null list skips both the base handling and tag registration.
        if (messages != null) {
            super.onMessagesLoaded(messages);
            taggingHelper.registerSelfTags(messages);
        }
    }

    @Override
    protected void onMessagesChanged(final List<ChatMessage> messageList) {
        // The base method is not called; only the tagging helper's UI is refreshed.
        taggingHelper.refreshUi();
    }

    @Override
    protected MessageAdapter createAdapter() {

        MessageAdapter retVal;
        // These are the same decorator chains as the parent's, but the callback chain ends in
        // GroupChatOnMessageHandler, and the default chain adds GroupChatOnSpecialHandler in place
        // of the parent's media URI listener. The presenter here is a local variable, so the
        // parent's presenter field is not set.
        if (!useAlternateAdapter) {
            MessageRowAdapter rowAdapter = new MessageRowAdapter(app, dataSource);
            final MediaRowDecorator organizer = new MediaRowDecorator(rowAdapter, app, dataSource);
            final GroupMessageDecorator presenter = new GroupMessageDecorator(organizer, app);

            presenter.setItemProvider(new GroupChatOnCallbacks(this, new GroupChatOnSpecialHandler(this, new GroupChatOnMessageHandler(
                this))));
            retVal = new MessageAdapter(activity, 0, messages, presenter, multiSelector);

        } else {
            MessageRowAdapter rowAdapter = new MessageRowAdapter(app, dataSource);
            final MediaMessageDecorator baseHelper = new MediaMessageDecorator(rowAdapter, app);
            final GroupMessageDecorator presenter = new GroupMessageDecorator(baseHelper, app);
            final GatherMessageDecorator organizer = new GatherMessageDecorator(presenter, app);

            organizer.setItemProvider(new ChatItemPresenter(this, new GroupChatOnCallbacks(this, new ChatMessagePresenter(this,
                new GroupChatOnMessageHandler(this)))));
            retVal = new MessageAdapter(activity, 0, messages, organizer, multiSelector);
        }
        return retVal;
    }

    public GroupChatOnMediaFragment(final Activity activity, final String chatId, final ChatHost view,
        final ImageLoader imageLoader, final boolean defaultToText) {
        super(activity, chatId, view, imageLoader, defaultToText);
        this.messageSource = view;

    }

    @Override
    protected void bindViews(Conversation conversation) {
        // The base binding runs first. The helper is rebuilt on each call with the current list
        // view, adapter and message list.
        super.bindViews(conversation);
        taggingHelper = new TaggingHelper(app, conversation, listView, messageAdapter, messages, messageSource, new TaskHost() {

            @Override
            public void setTask(AsyncTask<Void, Void, Void> task) {
                fetchTask = task;
            }

            @Override
            public AsyncTask<Void, Void, Void> getTask() {
                return fetchTask;
            }

            // Cancelling and clearing map to showing and hiding the information view; neither one
            // touches fetchTask.
            @Override
            public void cancelTask() {
                showInformationView();
            }

            @Override
            public void clearTask() {
                hideInformationView();
            }

            // Both pagers are read from the ChatHost on each call rather than cached.
            @Override
            public CursorPager<ChatMessage> getIncomingMessages() {
                return messageSource.getMessageList();
            }

            @Override
            public CursorPager<ChatMessage> getOutgoingMessages() {
                return messageSource.getSelectedList();
            }
        });
    }

    @Override
    public void showConversationInfo(final Conversation conversation) {
        super.showConversationInfo(conversation);
        // This runs after the base call, so the adapter's member info is set before the emoticons
        // layout receives the same map.
        emoticonsLayout.addMembers(conversation.getMemberMap());
    }

    @Override
    public void sendTaggedText(EditText editText, WrappedEmoticonsLayout emoticonsLayout) {
        taggingHelper.sendTaggedText(editText, emoticonsLayout);
    }

}
