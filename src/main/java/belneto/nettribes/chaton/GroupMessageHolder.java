package belneto.nettribes.chaton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.MultiSelector;

/**
 * Extending message holder with additional fields for sender name.
 * Wraps another {@link MessageViewHolder} and hands out its view binder.
 *
 */
public class GroupMessageHolder extends MessageViewHolder {
    /**
     * The inner holder built by the delegate; getSelf hands it back so the delegate works on its
     * own holder.
     */
    private MessageViewHolder wrapped;
    public ViewGroup senderNameContainer;
    public TextView senderName;

    public GroupMessageHolder(MessageViewHolder wrapped, View itemView, MultiSelector listener) {
        super(itemView, listener);
        this.wrapped = wrapped;
        // Links this wrapper into the inner view binder so the binder can reach it.
        wrapped.getViewBinder().setLinkedHolder(this);
    }

    @Override
    public MessageViewHolder getSelf() {
        return wrapped;
    }

    @Override
    public BaseAdapterViewHolder getViewBinder() {
        // The wrapped holder is returned directly when it is itself a binder.
        return (wrapped instanceof BaseAdapterViewHolder ? (BaseAdapterViewHolder) wrapped
                : wrapped.getViewBinder());
    }

}
