/*
 * Click handler that passes the clicked message and its row's view binder to the listener's
 * shouldDisplay.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

class DClosure8
        implements View.OnClickListener {
    final MessageRowAdapter adapter;

    DClosure8(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's plain tag holds the message, while the holder sits under a separate tag key,
        // so one view carries both.
        ChatMessage model = (ChatMessage) v.getTag();
        if (adapter.listener != null) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            // Nothing is called when no listener is set.
            adapter.listener.shouldDisplay(model, adapterViewHolder);
            if (MessageContentType.PLAIN_TEXT == model.getContentType()) {

            }
        }
    }
}
