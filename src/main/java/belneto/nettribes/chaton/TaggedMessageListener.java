/*
 * Wraps ChatCallbackAdapter's filtering for TaggedMessagesFragment. When the base filter or
 * display check returns false, any message whose content type is not MEDIA is first handed to the
 * fragment's ChatHost through bindMessage, and then false is returned. Messages the base class
 * accepts pass through with true and are not bound.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

class TaggedMessageListener extends ChatCallbackAdapter {
    final TaggedMessagesFragment chat;
    TaggedMessageListener(TaggedMessagesFragment chat) {
        super(chat);
        this.chat = chat;
    }
    @Override
    public boolean filterMessage(ChatMessage message, BaseAdapterViewHolder holder) {
        if (super.filterMessage(message, holder)) {
            return true;
        } else {
            if (MessageContentType.MEDIA != message.getContentType())
                chat.chatHost.bindMessage(message);
            return false;
        }
    }
    @Override
    public boolean shouldDisplay(ChatMessage message, BaseAdapterViewHolder holder) {
        if (super.shouldDisplay(message, holder)) {
            return true;
        } else {
            if (MessageContentType.MEDIA != message.getContentType())
                chat.chatHost.bindMessage(message);
            return false;
        }
    }
}
