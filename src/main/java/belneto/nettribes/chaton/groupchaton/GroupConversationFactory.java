/*
 * A media grid controller whose fetch tasks are GroupUnreadMediaItem instances. Each of those
 * tasks looks the conversation up by id through the ChatEntityOps it is given.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.Activity;
import android.view.ViewGroup;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.chaton.FetchUnreadConversationImagesTask;
import belneto.nettribes.chaton.GridView2;
import belneto.nettribes.chaton.MediaGridController;
import belneto.nettribes.chaton.UnreadConversationImagesCallback;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Description - Media grid for group chat; creates the tasks that load unread conversation images.
 */
public class GroupConversationFactory extends MediaGridController {

    public GroupConversationFactory(final Activity context, final String conversationId, final NApplication app,
        final ViewGroup parentLayout, final GridView2 mediaView) {
        super(context, conversationId, app, parentLayout, mediaView);
    }

    @Override
    protected FetchUnreadConversationImagesTask createFetchTask(final String convId, final UnreadChatMediaInfo chatInfo,
        final boolean dir, final UnreadConversationImagesCallback owner, final int pageSize,
        final ChatEntityOps chatClient) {
        // The task's constructor takes pageSize before the callback, the reverse of this method's
        // parameter order. Each call returns a new task without starting it.
        return new GroupUnreadMediaItem(convId, chatInfo, dir, pageSize, owner, chatClient);

    }

}
