/*
 * Builds the real chat UI pieces for one chat id from the application's services: the message
 * picker, the input bar, the toolbar handler and the grid row presenter. Each create method builds
 * its piece on the first call and caches it in a field, so arguments passed on later calls are
 * ignored and the same instance comes back. Unlike ChatConfig it is always enabled, supports every
 * chat id and has no title.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.view.ViewGroup;

import belneto.nettribes.chaton.model.ChatOnPresenter;
import belneto.nettribes.chaton.model.ChatOnUiFactory;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

public class ChatFragmentFactory implements ChatOnUiFactory{

    private ConversationActionView cachedOps;
    private MessageController inputProvider;
    private GatherHandler binder;
    private ChatOnPresenter rowModel;

    protected NApplication app;
    protected String chatId;

    protected ConversationActionView createChatOps(Activity activity, ChatHost listener, boolean isQuickpostEnabled) {
        return new TaggedMessagesFragment(activity, chatId, listener,
                app.getChatService().getChatMgrOpsImageLoader(), isQuickpostEnabled);
    }

    protected MessageController createInputProvider(MediaMessengerListener chatListener,
                                                         Activity activity) {
        // Admin and non-admin users get the same messenger type; only the last constructor flag
        // differs, false for admins and true otherwise.
        return Utils.isAdminUser(app, chatId) ?
                new MediaMessenger(chatListener, chatId, activity, false) :
                new MediaMessenger(chatListener, chatId, activity, true);
    }

    protected ChatOnPresenter createRowModel(int messageType, ViewGroup parent, GridListener listener) {
        return new ConversationGridHelper(app, chatId, messageType, parent, listener);
    }

    private GatherHandler createBinder(Activity activity, GatherUiCallbacks listener) {
        // The fourth handler argument is always null here.
        return new ChatGatherHandler(app, activity, listener, null);
    }

    public ChatFragmentFactory(NApplication app, String chatId) {
        this.app = app;
        this.chatId = chatId;
    }

    @Override
    public ConversationActionView createPicker(Activity activity, ChatHost listener, boolean isQuickpostEnabled) {
        // Example: a second call with a different activity or listener still returns the picker
        // built for the first one.
        ConversationActionView value = cachedOps;

        if(value == null) {
            value = createChatOps(activity, listener, isQuickpostEnabled);
            cachedOps = value;
        }

        return value;
    }

    @Override
    public MessageController createInputBar(MediaMessengerListener chatListener, Activity activity) {
        MessageController value = inputProvider;
        if(value == null) {
            value = createInputProvider(chatListener, activity);
            inputProvider = value;
        }

        return value;
    }

    @Override
    public GatherHandler createToolbar(GatherUiCallbacks listener, Activity activity) {
        GatherHandler value = binder;
        if(value == null) {
            value = createBinder(activity, listener);
            binder = value;
        }
        return value;
    }

    @Override
    public ChatOnPresenter createItemView(int messageType, ViewGroup parent, GridListener listener) {
        ChatOnPresenter value = rowModel;
        if(value == null) {
            value = createRowModel(messageType, parent, listener);
            rowModel = value;
        }
        return value;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSupported(String chatId) {
        // The argument is ignored, so every chat id is accepted.
        return true;
    }
}
