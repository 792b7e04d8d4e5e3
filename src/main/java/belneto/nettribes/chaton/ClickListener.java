/*
 * Handles a tap on a media caption by reading the message and holder back from the tapped view's
 * tags and passing them to the ChatEventListener of the decorator's callbacks. Nothing happens
 * while callbacks are still null.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMessage;

class ClickListener implements View.OnClickListener {
    final MediaRowDecorator outer;

    ClickListener(MediaRowDecorator mediaRowDecorator) {
        outer = mediaRowDecorator;
    }

    @Override
    public void onClick(View view) {
        ChatMessage chatMessage = (ChatMessage) view.getTag();
        if (outer.callbacks != null) {
            MessageViewHolder holder = (MessageViewHolder) view.getTag(R.id.message_adapter_holder_id);
            outer.callbacks.getBinder().shouldDisplay(chatMessage, holder.getViewBinder());
        }
    }
}
