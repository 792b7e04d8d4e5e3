/*
 * Wraps another message holder so caption views can be added to a row: the constructor links
 * itself onto the innermost BaseAdapterViewHolder, getSelf hands the wrapped holder to delegate
 * calls, and getViewBinder walks down nested wrappers until it reaches a BaseAdapterViewHolder.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CaptionViewHolder2 extends MessageViewHolder {
    public ViewGroup messageTextContainer;
    public TextView messageText;
    public ViewGroup senderNameContainer;
    public TextView senderName;
    private MessageViewHolder parentHolder;

    public CaptionViewHolder2(MessageViewHolder holder, View parentView, com.bignerdranch.android.multiselector.MultiSelector parentListener) {
        super(parentView, parentListener);
        this.parentHolder = holder;
        this.parentHolder.getViewBinder().setLinkedHolder(this);
    }

    @Override
    public MessageViewHolder getSelf() {
        return parentHolder;
    }

    @Override
    public BaseAdapterViewHolder getViewBinder() {
        return (parentHolder instanceof BaseAdapterViewHolder) ? (BaseAdapterViewHolder) parentHolder : parentHolder.getViewBinder();
    }
}
