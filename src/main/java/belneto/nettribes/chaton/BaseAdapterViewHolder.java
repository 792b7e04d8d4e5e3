/*
 * Holds the view references of one chat message row and ends the chain of wrapping holders:
 * getSelf and getViewBinder both return this instance, so a wrapper walking down through
 * getViewBinder stops here. Its public view fields are filled in by setup code outside the class,
 * and linkedHolder points back up to the wrapper registered through setLinkedHolder.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Holds views of Normal Sent or Received Message
 */
public class BaseAdapterViewHolder extends MessageViewHolder {
    /**
     * Row position, which toString prints.
     */
    public int position;
    public ViewGroup pointerContainer;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView avatarView;
    public ImageView actionButton;
    public View messageHolder;
    public ViewGroup captionBackground;
    public ImageView pointerButton;
    public ViewGroup footerContainer;

    private MessageViewHolder linkedHolder;

    public BaseAdapterViewHolder(View parent, com.bignerdranch.android.multiselector.MultiSelector parentListener) {
        super(parent, parentListener);
    }

    @Override
    public MessageViewHolder getSelf() {
        return this;
    }

    @Override
    public BaseAdapterViewHolder getViewBinder() {
        return this;
    }

    @Override
    public String toString() {
        return "BaseAdapterViewHolder{" +
                "position=" + position +
                "} " + super.toString();
    }

    public MessageViewHolder getLinkedHolder() {
        return linkedHolder;
    }

    public void setLinkedHolder(MessageViewHolder linkedHolder) {
        this.linkedHolder = linkedHolder;
    }
}
