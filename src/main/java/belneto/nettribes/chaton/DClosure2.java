/*
 * Click handler that passes the clicked message and its row's view binder to the adapter
 * listener's acceptMessage.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMessage;

class DClosure2 implements View.OnClickListener {
    final MessageRowAdapter adapter;

    DClosure2(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The view's plain tag holds the message, while the holder sits under a separate tag key,
        // so one view carries both.
        ChatMessage model = (ChatMessage) v.getTag();
        if(adapter.listener!= null){
            // The cast requires that tag key to hold a MessageViewHolder.
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.acceptMessage(model, adapterViewHolder);
        }
    }
}
