/*
 * Base ChatOnUiFactory whose components are placeholder implementations, each built on its first
 * request and then reused. A subclass supplies the tag through getDefaultTag, which the
 * constructor reads before the subclass's own fields are assigned, so an override must not depend
 * on them. The tag doubles as the title, the factory reports itself disabled, and isSupported is
 * true only for tags other than its own.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.view.ViewGroup;

import belneto.nettribes.chaton.model.ChatOnPresenter;
import belneto.nettribes.chaton.model.ChatOnUiFactory;

public abstract class ChatConfig implements ChatOnUiFactory{
    protected String fragmentTag;
    private ConversationActionView chatOps;
    private MessageController inputProvider;
    private GatherHandler binder;
    private ChatOnPresenter rowModel;

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return fragmentTag;
    }

    @Override
    public boolean isSupported(String defaultTag) {
        // A null tag from getDefaultTag makes this call throw a NullPointerException.
        return !fragmentTag.equals(defaultTag);
    }

    protected ConversationActionView createChatOps() {
        return new EmptyChatActivityView();
    }

    protected MessageController createInputProvider() {
        return new EmptyChatListener();
    }

    /**
     * Private, unlike the other builders, so subclasses cannot replace the toolbar handler.
     */
    private GatherHandler createBinder() {
        return new EmptyConversationListener();
    }

    protected ChatOnPresenter createRowModel() {
        return new EmptyMediaListener();
    }

    protected abstract String getDefaultTag();

    public ChatConfig() {
        fragmentTag = getDefaultTag();
    }

    /**
     * The arguments are ignored; the first call creates the placeholder and every later call
     * returns that same instance, and the other three create methods follow the same pattern.
     */
    @Override
    public ConversationActionView createPicker(Activity activity, ChatHost listener, boolean isQuickpostEnabled) {
        ConversationActionView value = chatOps;

        if(value == null) {
            value = createChatOps();
            chatOps = value;
        }


        return value;
    }

    @Override
    public MessageController createInputBar(MediaMessengerListener chatListener, Activity activity) {
        MessageController value = inputProvider;
        if(value == null) {
            value = createInputProvider();
            inputProvider = value;
        }

        return value;
    }

    @Override
    public GatherHandler createToolbar(GatherUiCallbacks listener, Activity activity) {
        GatherHandler value = binder;
        if(value == null) {
            value = createBinder();
            binder = value;
        }
        return value;
    }

    @Override
    public ChatOnPresenter createItemView(int messageType, ViewGroup parent, GridListener listener) {
        ChatOnPresenter value = rowModel;
        if(value == null) {
            value = createRowModel();
            rowModel = value;
        }
        return value;
    }
}
