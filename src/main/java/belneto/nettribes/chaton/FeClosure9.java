/*
 * Supplies the list's view holders. Each call builds a ChatItemViewHolder bound to the owner and
 * sharing the owner's multiSelector, returned through the TransparentBackgroundHolder type the
 * factory interface expects.
 */
package belneto.nettribes.chaton;

import android.view.View;

class FeClosure9
        implements ViewHolderFactory {
    final MessagesBaseHelper owner;

    FeClosure9(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public TransparentBackgroundHolder createViewHolder(
            View view, int viewType) {
        return createChatItemViewHolder(view, viewType);
    }

    public ChatItemViewHolder createChatItemViewHolder(
            View view, int viewType) {
        return new ChatItemViewHolder(owner,view, viewType,
                owner.multiSelector);
    }
}
