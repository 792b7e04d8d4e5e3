/*
 * Full-screen image helper for group chats; it keeps the base helper's behaviour for the given
 * media holder and listener and only switches the fragment it creates to the group variant.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.chaton.groupchaton.GroupChatOnMediaFullViewFragment;

public class GroupChatOnMediaFullViewFactory extends FullScreenImageHelper implements ComposerApi{


    public GroupChatOnMediaFullViewFactory(ChatMediaViewHolder chatOnMediaHolder, FullScreenImageListener imageListener) {
        super(chatOnMediaHolder,imageListener);
    }

    @Override
    protected ChatOnMediaFullViewFragment createFullViewFragment() {
        return new GroupChatOnMediaFullViewFragment();
    }
}
