/*
 * Wraps another ItemProvider for a group chat list and keeps a reference to the owning group chat
 * fragment.
 */
package belneto.nettribes.chaton.groupchaton;

import belneto.nettribes.chaton.DecoratorWrapper;
import belneto.nettribes.chaton.ItemProvider;

public class GroupChatOnCallbacks extends DecoratorWrapper {

    final GroupChatOnFragment owner;

    public GroupChatOnCallbacks(GroupChatOnFragment owner, ItemProvider wrappee) {
        super(wrappee);
        this.owner = owner;
    }
}
