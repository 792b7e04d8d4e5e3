/*
 * Factory for a group chat screen, built on the application and conversation id held by the base
 * factory. It creates a GroupChatOnMediaFragment, using the chat service's image loader, as the
 * conversation view, and a GroupUnreadMediaController as the row model.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.Activity;
import android.view.ViewGroup;

import belneto.nettribes.chaton.ChatFragmentFactory;
import belneto.nettribes.chaton.ChatHost;
import belneto.nettribes.chaton.ConversationActionView;
import belneto.nettribes.chaton.GridListener;
import belneto.nettribes.chaton.model.ChatOnPresenter;
import belneto.nettribes.chaton.model.ChatOnUiFactory;
import belneto.nettribes.uicontroller.NApplication;

public class GroupChatOnScreen extends ChatFragmentFactory implements ChatOnUiFactory {

    @Override
    protected ConversationActionView createChatOps(final Activity activity, final ChatHost view,
            final boolean defaultToText) {
        return new GroupChatOnMediaFragment(activity, chatId, view, app.getChatService().getChatMgrOpsImageLoader(),
                defaultToText);
    }

    @Override
    protected ChatOnPresenter createRowModel(final int pageSize, final ViewGroup parent, final GridListener gridListener) {
        // The page size is passed into the controller's conversationType parameter.
        return new GroupUnreadMediaController(app, chatId, pageSize, parent, gridListener);
    }

    public GroupChatOnScreen(NApplication app, String chatId) {
        super(app, chatId);
    }

}
