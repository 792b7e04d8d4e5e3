package belneto.nettribes.chaton;

import belneto.nettribes.chaton.groupchaton.GroupChatOnMediaFragment;

/**
 * Media conversation of a group: the messages about the media show their senders, and the full
 * view of a picture is the group one.
 */
public class GroupMediaConversationFragment extends MediaConversationFragment {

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
