/*
 * Click handler that passes the clicked message to the listener's filterMessage and then, for
 * media messages, logs an analytics click event chosen by media type.
 */
package belneto.nettribes.chaton;

import android.view.View;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.tribeway.analytics.FlurryUtils;

class DClosure7 implements View.OnClickListener {
    final MessageRowAdapter adapter;

    DClosure7(MessageRowAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The message comes from the view's plain tag and is needed even without a listener,
        // because the logging below uses it.
        ChatMessage model = (ChatMessage) v.getTag();
        if(adapter.listener!= null){
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.message_adapter_holder_id);
            BaseAdapterViewHolder adapterViewHolder = holder.getViewBinder();
            adapter.listener.filterMessage(model, adapterViewHolder);
        }
        // Runs whether or not a listener is set; the media manager maps the message's media type
        // to a support object, which supplies the event name to log.
        if (MessageContentType.PLAIN_TEXT != model.getContentType()) {
            ChatMediaInfo chatMediaInfo = model.getMediaInfo();
            FlurryUtils.logSimpleEvent(adapter.mediaManager
                    .getSupport(chatMediaInfo.getMediaType()).getClickEvent());
        }
    }
}
