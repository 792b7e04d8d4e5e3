/*
 * Handles a long press on a media caption by passing the row's view binder to the callbacks'
 * ChatEventListener. The press is consumed only when callbacks are set; otherwise it falls through
 * to other handlers.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

class LongClickListener implements View.OnLongClickListener {
    final MediaRowDecorator outer;

    LongClickListener(MediaRowDecorator mediaRowDecorator) {
        outer = mediaRowDecorator;
    }

    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;
        if (outer.callbacks != null) {
            MessageViewHolder holder = (MessageViewHolder) view.getTag(R.id.message_adapter_holder_id);
            outer.callbacks.getBinder().onMessageUpdated(holder.getViewBinder());
            handled = true;
        }
        return handled;
    }
}
