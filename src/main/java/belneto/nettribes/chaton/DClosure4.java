/*
 * Click handler that reports the row's view binder to the listener's isGatherMessage.
 */
package belneto.nettribes.chaton;

import android.view.View;

class DClosure4 implements View.OnClickListener {
    final MessageRowAdapter adapter;

    DClosure4(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            // Unlike the keyed lookups in the other row handlers, the holder here is the view's
            // plain tag, and the cast requires it to be a MessageViewHolder.
            MessageViewHolder holder = (MessageViewHolder)v.getTag();
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.isGatherMessage(adapterViewHolder);

        }
    }
}
