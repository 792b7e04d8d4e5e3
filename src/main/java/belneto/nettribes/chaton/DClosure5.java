/*
 * Long-click handler that reports the row's view binder to the listener's onMessageSent and
 * consumes the click only when a listener is set.
 */
package belneto.nettribes.chaton;

import android.view.View;

class DClosure5 implements View.OnLongClickListener {
    final MessageRowAdapter adapter;

    DClosure5(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean clickHandled = false;
        if(adapter.listener!= null){
            // The holder comes from the view's plain tag, unlike the keyed lookup used by the
            // otherwise identical sent-message handler.
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.onMessageSent(adapterViewHolder);
            clickHandled = true;
        }
        return clickHandled;
    }
}
