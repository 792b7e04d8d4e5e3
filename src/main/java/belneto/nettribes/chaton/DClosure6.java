/*
 * Long-click handler that reports the row's view binder to the listener's onMessageSent, reading
 * the holder from the holder tag key.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

class DClosure6 implements View.OnLongClickListener {
    final MessageRowAdapter adapter;

    DClosure6(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        // Stays false when no listener is set, so the long click is reported as not consumed.
        boolean clickHandled = false;
        if(adapter.listener!= null){
            // The cast requires the row to have been tagged with its holder under this key.
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.onMessageSent(adapterViewHolder);
            clickHandled = true;
        }
        return clickHandled;
    }
}
