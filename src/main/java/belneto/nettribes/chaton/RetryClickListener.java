/*
 * Handles a tap on the retry icon by marking the message's media ID in the decorator's
 * tappedMediaIds map, even when callbacks are null, and then, if callbacks are set, passing the
 * message ID to onMediaIdSelected.
 */
package belneto.nettribes.chaton;

import android.view.View;

import jalvivan.chat.api.model.ChatMessage;

class RetryClickListener implements View.OnClickListener {
    final MediaRowDecorator outer;

    RetryClickListener(MediaRowDecorator mediaRowDecorator) {
        outer = mediaRowDecorator;
    }

    @Override
    public void onClick(View view) {
        ChatMessage chatMessage = (ChatMessage) view.getTag();
        outer.tappedMediaIds.put(chatMessage.getMediaInfo().getMediaId(), true);
        if (outer.callbacks != null) {
            outer.callbacks.onMediaIdSelected(chatMessage.getMessageId());
        }
    }
}
