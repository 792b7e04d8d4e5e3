/*
 * Long-click handler for message rows that reports the row's view binder to the adapter's listener
 * through onMessageRemoved.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

class DClosure implements View.OnLongClickListener {
    final MessageRowAdapter adapter;

    DClosure(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when no listener is set, so the long click is reported as not consumed.
        boolean clickHandled = false;
        if(adapter.listener!= null){
            // The holder is stored on the row view under a separate tag key, not as its plain tag.
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.onMessageRemoved(adapterViewHolder);
            clickHandled = true;
        }
        return clickHandled;
    }
}
