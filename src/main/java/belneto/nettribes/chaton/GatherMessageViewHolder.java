package belneto.nettribes.chaton;

import android.view.View;

/**
 * Wraps another message view holder and exposes the view binder
 * of the wrapped chain.
 */
public class GatherMessageViewHolder extends MessageViewHolder
{
    private MessageViewHolder wrapped;

    /**
     * Registers itself as the linked holder on the wrapped binder, so that binder points back to
     * this wrapper.
     */
    public GatherMessageViewHolder(MessageViewHolder holder, View view, com.bignerdranch.android.multiselector.MultiSelector imageLoader) {
        super(view, imageLoader);
        this.wrapped = holder;
        holder.getViewBinder().setLinkedHolder(this);
    }

    @Override
    public MessageViewHolder getSelf() {
        return wrapped;
    }

    @Override
    public BaseAdapterViewHolder getViewBinder() {
        // the wrapped holder may be the binder itself; otherwise ask it for its binder
        if (wrapped instanceof BaseAdapterViewHolder) {
            BaseAdapterViewHolder validBinder = (BaseAdapterViewHolder)wrapped;
            return validBinder;
        } else {
            return wrapped.getViewBinder();
        }
    }
}
