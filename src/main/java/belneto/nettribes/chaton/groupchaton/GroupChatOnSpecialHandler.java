/*
 * A MediaUriStateListener for group media chats that wraps another item provider and keeps a
 * reference to the owning media fragment.
 */
package belneto.nettribes.chaton.groupchaton;

import belneto.nettribes.chaton.ItemProvider;
import belneto.nettribes.chaton.MediaUriStateListener;

class GroupChatOnSpecialHandler extends MediaUriStateListener {

    final GroupChatOnMediaFragment owner;

    public GroupChatOnSpecialHandler(GroupChatOnMediaFragment owner, ItemProvider wrappee) {
        super(owner, wrappee);
        this.owner = owner;
    }
}
