/*
 * Base holder for message rows that adds a view binder, whose position MessageAdapter sets before
 * each bind.
 */
package belneto.nettribes.chaton;

import android.view.View;

public abstract class MessageViewHolder extends TransparentBackgroundHolder {
    public MessageViewHolder(View itemView, com.bignerdranch.android.multiselector.MultiSelector binder) {
        super(itemView, binder);
    }

    public abstract BaseAdapterViewHolder getViewBinder();

    public abstract MessageViewHolder getSelf();
}
