package belneto.nettribes.chaton;

import belneto.nettribes.chaton.groupchaton.GroupChatOnMediaFragment;

/**
 * YouTube media conversation of a group: the messages about the video show their senders.
 */
public class GroupYouTubeMediaConversationFragment extends YouTubeMediaConversationFragment {

    /**
     * Only the presenter and the full view differ from the parent screen.
     */
    @Override
    protected ConversationActionView createPresenter() {
        return new GroupChatOnMediaFragment(activity, conversation.getConvId(), this, imageLoader, true);
    }

    @Override
    protected FullScreenImageHelper createController() {
        return new GroupChatOnMediaFullViewFactory(buildControllerParams(), this);
    }
}
