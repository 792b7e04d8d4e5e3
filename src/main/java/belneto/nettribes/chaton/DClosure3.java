/*
 * Long-click handler for message rows that reports the row's view binder to the adapter's listener
 * through onMessageUpdated.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

class DClosure3 implements View.OnLongClickListener {
    final MessageRowAdapter adapter;

    DClosure3(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when no listener is set, so the long click is reported as not consumed.
        boolean clickHandled = false;
        if(adapter.listener!= null){
            // The holder is read from the tag key, not from the view's plain tag.
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.onMessageUpdated(adapterViewHolder);
            clickHandled = true;
        }
        return clickHandled;
    }
}
