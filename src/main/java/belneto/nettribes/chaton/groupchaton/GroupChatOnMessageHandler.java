/*
 * Extends the chat callbacks for group chats. Any message the base handler does not claim is also
 * shown through the fragment's ChatHost, unless it is media.
 */
package belneto.nettribes.chaton.groupchaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

import belneto.nettribes.chaton.BaseAdapterViewHolder;
import belneto.nettribes.chaton.ChatCallbackAdapter;

class GroupChatOnMessageHandler extends ChatCallbackAdapter {

    final GroupChatOnMediaFragment owner;

    GroupChatOnMessageHandler(final GroupChatOnMediaFragment owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean filterMessage(ChatMessage msg, BaseAdapterViewHolder viewHolder) {
        // A true from the base ends handling here, so the host is not asked to show the message.
        // Otherwise the result is false, even after the message is shown.
        if (super.filterMessage(msg, viewHolder)) {
            return true;
        }
        if (MessageContentType.MEDIA != msg.getContentType()) {
            owner.messageSource.showMessage(msg);
        }
        return false;
    }

    @Override
    public boolean shouldDisplay(ChatMessage msg, BaseAdapterViewHolder viewHolder) {
        if (super.shouldDisplay(msg, viewHolder)) {
            return true;
        }
        if (MessageContentType.MEDIA != msg.getContentType()) {
            owner.messageSource.showMessage(msg);
        }
        return false;
    }

}
