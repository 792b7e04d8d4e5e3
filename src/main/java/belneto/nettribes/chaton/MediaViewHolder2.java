/*
 * Wraps the holder made by the delegate helper and adds media-row views: progress, retry, caption,
 * media kind and post details. getSelf returns the wrapped holder so delegate code gets back what
 * it created, and getViewBinder hands out the shared binder. The constructor links that binder
 * back to this wrapper.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MediaViewHolder2 extends MessageViewHolder {
    public ProgressBar progressBar;
    public TextView messageText;
    public ViewGroup messageTextContainer;
    public ViewGroup retryIconLayout;
    public TextView mediaKind;
    public TextView postTitle;
    public TextView postOwnerName;
    public TextView numberOfImages;
    private MessageViewHolder delegate;

    public MediaViewHolder2(MessageViewHolder delegate, View itemView, com.bignerdranch.android.multiselector.MultiSelector b) {
        super(itemView, b);
        this.delegate = delegate;
        delegate.getViewBinder().setLinkedHolder(this);
    }

    @Override
    public MessageViewHolder getSelf() {
        return delegate;
    }

    @Override
    public BaseAdapterViewHolder getViewBinder() {
        // Unwraps one level: the delegate itself when it is a binder, otherwise whatever binder
        // the delegate reports.
        return (delegate instanceof BaseAdapterViewHolder ?
                (BaseAdapterViewHolder) delegate : delegate.getViewBinder());
    }
}
