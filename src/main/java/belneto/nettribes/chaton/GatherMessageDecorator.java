/*
 * Each call decides by message kind or type: GATHER_UPDATES items get the central message layout
 * and have their text bound here, and other kinds go to the delegate with the inner holder
 * unwrapped. Every holder made here is a GatherMessageViewHolder wrapper, and setItemProvider must
 * get a DecoratorBase so the delegate receives the provider it wraps.
 */
package belneto.nettribes.chaton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMemberInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.uicontroller.NApplication;

import java.util.Map;

/**
 * Adds central gather update messages on top of another message adapter helper
 * and hands every other message kind to it.
 */
public class GatherMessageDecorator implements MessageAdapterHelper
{
    /**
     * Only used to unwrap the provider in setItemProvider.
     */
    private DecoratorBase callbacks;
    private MessageAdapterHelper delegate;
    private NApplication app;

    public GatherMessageDecorator(MessageAdapterHelper delegate, NApplication app) {
        this.delegate = delegate;
        this.app = app;
    }

    @Override
    public MessageViewHolder createViewHolder(View view, com.bignerdranch.android.multiselector.MultiSelector imageLoader) {
        // Every holder is wrapped, so setupViewHolder and bindMessage can always cast to
        // GatherMessageViewHolder.
        MessageViewHolder holder = delegate.createViewHolder(view, imageLoader);
        return new GatherMessageViewHolder(holder, view, imageLoader);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, ChatMessageKind kind) {
        if (ChatMessageKind.GATHER_UPDATES == kind) {
            return inflater.inflate(R.layout.central_message_layout, parent, false);
        } else {
            return delegate.createView(inflater, parent, kind);
        }
    }

    @Override
    public void setupViewHolder(MessageViewHolder holder, View view, ChatMessageKind kind) {
        GatherMessageViewHolder ourHolder = (GatherMessageViewHolder)holder;
        if (ChatMessageKind.GATHER_UPDATES == kind) {
            // For gather updates only the text view is looked up, and it is stored in the shared
            // view binder of the wrapped chain.
            bindCentralMessage(ourHolder, view);
        } else {
            // The delegate gets the holder it created, not the wrapper.
            delegate.setupViewHolder(ourHolder.getSelf(), view, kind);
        }
    }

    @Override
    public void bindViewHolder(MessageViewHolder holder, View view) {
        // Binding is always delegated with the inner holder, gather updates included.
        delegate.bindViewHolder(holder.getSelf(), view);
    }

    private void bindCentralMessage(GatherMessageViewHolder holder, View view) {
        BaseAdapterViewHolder viewHolder = holder.getViewBinder();
        viewHolder.titleView = (TextView)view.findViewById(R.id.message_text);
    }

    @Override
    public boolean bindMessage(int position, MessageViewHolder holder, ChatMessage message, ChatMessageKind kind, boolean scrolling) {
        GatherMessageViewHolder ourHolder = (GatherMessageViewHolder)holder;
        BaseAdapterViewHolder viewHolder = ourHolder.getViewBinder();
        if (ChatMessageKind.GATHER_UPDATES == kind) {
            // Uses the title view found in setupViewHolder, so setup must run before bind for this
            // kind.
            viewHolder.titleView.setText(message.getSpannableMessage());
        } else {
            delegate.bindMessage(position, ourHolder.getSelf(), message, kind, scrolling);
        }
        // Returns false for every kind and discards the delegate's return value.
        return false;
    }

    @Override
    public int getItemViewType(ChatMessage msg) {
        // Only messages of type GATHER_UPDATES get the gather view type; all others keep the
        // delegate's view type.
        if (MessageType.GATHER_UPDATES == msg.getMessgeType()) {
            return ChatMessageKind.GATHER_UPDATES.getValue();
        }
        return delegate.getItemViewType(msg);
    }

    @Override
    public void setItemProvider(ItemProvider decorator) {
        try {
            // A provider that is not a DecoratorBase ends in a ClassCastException; otherwise the
            // delegate gets the provider one layer down.
            callbacks = (DecoratorBase)decorator;
        } catch (Exception e) {
            throw new ClassCastException("Must implement GatherDecoratorCallbacks");
        }
        ItemProvider delegate = callbacks.getWrapped();
        this.delegate.setItemProvider(delegate);
    }

    @Override
    public void onRequestRefresh() {
        delegate.onRequestRefresh();
    }

    @Override
    public void setMemberInfo(Map<String, ChatMemberInfo> info) {
        delegate.setMemberInfo(info);
    }

}
