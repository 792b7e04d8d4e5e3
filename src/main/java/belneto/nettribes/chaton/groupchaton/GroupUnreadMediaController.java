/*
 * Grid helper for unread media in a group chat that acts as its own callback. Each load task it
 * creates is a GroupUnreadMediaItem that reports back to this controller.
 */
package belneto.nettribes.chaton.groupchaton;

import android.view.ViewGroup;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.chaton.ConversationGridHelper;
import belneto.nettribes.chaton.FetchUnreadConversationImagesTask;
import belneto.nettribes.chaton.GridListener;
import belneto.nettribes.chaton.UnreadConversationImagesCallback;
import belneto.nettribes.uicontroller.NApplication;

public class GroupUnreadMediaController extends ConversationGridHelper
        implements UnreadConversationImagesCallback {

    public GroupUnreadMediaController(final NApplication app, final String conversationId, final int conversationType,
            final ViewGroup parentView, final GridListener gridListener) {
        // GroupChatOnScreen passes a page size into conversationType, and the value goes to the
        // base unchanged.
        super(app, conversationId, conversationType, parentView, gridListener);

    }

    @Override
    protected FetchUnreadConversationImagesTask createLoadTask(final String conversationId, final UnreadChatMediaInfo anchor,
            final boolean dir, final int pageSize, final ChatEntityOps chatClient) {
        // The qualified this is the controller itself, passed as the task's callback.
        return new GroupUnreadMediaItem(conversationId, anchor, dir, pageSize, GroupUnreadMediaController.this, chatClient);
    }

}
