/*
 * Builds the message list adapter for a group chat and subscribes the fragment's receivers to chat
 * broadcast actions. createAdapter picks one of two decorator chains according to
 * useAlternateAdapter. Both chains start from a MessageRowAdapter over dataSource, add a
 * GroupMessageDecorator, and end their callback chain in a ChatCallbackAdapter. When conversation
 * info is shown, the member map is handed to the adapter before the base class handles the rest.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.Activity;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ChatCallbackAdapter;
import belneto.nettribes.chaton.ChatItemPresenter;
import belneto.nettribes.chaton.ChatMessagePresenter;
import belneto.nettribes.chaton.ChatView;
import belneto.nettribes.chaton.GatherMessageDecorator;
import belneto.nettribes.chaton.GroupMessageDecorator;
import belneto.nettribes.chaton.MediaMessageDecorator;
import belneto.nettribes.chaton.MediaRowDecorator;
import belneto.nettribes.chaton.MediaUriStateListener;
import belneto.nettribes.chaton.MessageAdapter;
import belneto.nettribes.chaton.MessageAdapterHelper;
import belneto.nettribes.chaton.MessageRowAdapter;
import belneto.nettribes.chaton.MessagesBaseHelper;
import belneto.nettribes.imagecache.ImageLoader;

/**
 * Description - Group chat message list; passes the conversation's member info to the message adapter.
 */
public class GroupChatOnFragment extends MessagesBaseHelper implements GroupChatOnView {

    /**
     * Holds the GroupMessageDecorator of the most recently built adapter. In the alternate chain
     * it sits inside a GatherMessageDecorator, which the adapter uses instead.
     */
    private MessageAdapterHelper presenter;

    @Override
    protected MessageAdapter createAdapter() {
        MessageAdapter retVal;
        // Default chain: row adapter, then MediaRowDecorator, then GroupMessageDecorator. The
        // group decorator also receives the item provider built from the callbacks and a
        // MediaUriStateListener.
        if (!useAlternateAdapter) {

            MessageRowAdapter rowAdapter = new MessageRowAdapter(app, dataSource);
            MediaRowDecorator organizer = new MediaRowDecorator(rowAdapter, app, dataSource);
            presenter = new GroupMessageDecorator(organizer, app);
            presenter.setItemProvider(new GroupChatOnCallbacks(this, new MediaUriStateListener(this,
                new ChatCallbackAdapter(this))));

            retVal = new MessageAdapter(activity, 0, messages, presenter, multiSelector);

        } else {
            MessageRowAdapter rowAdapter = new MessageRowAdapter(app, dataSource);
            // Alternate chain: MediaMessageDecorator replaces the media row decorator and a
            // GatherMessageDecorator wraps the group decorator. Here the item provider is set on
            // that outermost decorator.
            MediaMessageDecorator baseHelper = new MediaMessageDecorator(rowAdapter, app);
            presenter = new GroupMessageDecorator(baseHelper, app);
            MessageAdapterHelper organizer = new GatherMessageDecorator(presenter, app);
            organizer.setItemProvider(new ChatItemPresenter(this, new GroupChatOnCallbacks(this, new ChatMessagePresenter(this,
                new ChatCallbackAdapter(this)))));
            retVal = new MessageAdapter(activity, 0, messages, organizer, multiSelector);
        }

        return retVal;
    }

    @Override
    protected void registerEventHandlers() {
        // Each action string is keyed to a receiver inherited from the base class.
        eventHandlers.put("belneto.nettribes.NEW_INCOMING_MSG", newMessageReceiver);
        eventHandlers.put("belneto.nettribes.NEW_INCOMING_MEDIA_MSG", newMediaMessageReceiver);
        eventHandlers.put("belneto.nettribes.MSG_DELIVERED_TO_SERVER", messageDeliveredServerReceiver);
        eventHandlers.put("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER", mediaDeliveredServerReceiver);
        eventHandlers.put("belneto.nettribes.CONV_ORDER_CHANGE", orderChangeReceiver);
        eventHandlers.put("belneto.nettribes.MEDIA_ON_SEND_READY", mediaReadyReceiver);
        eventHandlers.put("belneto.nettribes.CHAT_MEDIA_UPLOAD_ERROR", mediaUploadErrorReceiver);
        eventHandlers.put("belneto.nettribes.CHAT_MEDIA_URI_AVAILABLE", mediaUriReceiver);
    }

    public GroupChatOnFragment(final Activity activity, final String chatId, final ChatView view,
        final ImageLoader imageLoader, final boolean defaultToText) {
        super(activity, chatId, view, imageLoader, defaultToText);
    }

    @Override
    public void showConversationInfo(final Conversation conversation) {

        // This is set before the base call, so member data is already in place when the base class
        // updates the display.
        messageAdapter.setMemberInfo(conversation.getMemberMap());
        super.showConversationInfo(conversation);
    }

}
