/*
 * Routes list-item callbacks from a message row to the owning MessagesBaseHelper and its chat
 * screen. Each boolean callback first asks MessagesBaseHelper.access$3100 about the holder and
 * returns true at once when it answers true. Otherwise the callback may show the message on the
 * screen and returns false. The three holder-only notifications (removal, update and sent) all go
 * to access$3400.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;

public class ChatCallbackAdapter extends ChatEventListener {
    final MessagesBaseHelper owner;

    public ChatCallbackAdapter(MessagesBaseHelper helper) {
        owner = helper;
    }

    @Override
    public boolean filterMessage(
            ChatMessage message, BaseAdapterViewHolder holder) {
        // A true answer here ends the call before the content type is looked at, so nothing is
        // shown.
        if (MessagesBaseHelper.access$3100(owner, holder)) { return true; }
        MessageContentType contentType = MessageContentType.MEDIA;
        // Only MEDIA content reaches showMessage; any other content falls through and still
        // returns false.
        boolean flag = contentType == message.getContentType();
        if (flag) {
            owner.chatScreen.showMessage(message);
        }
        return false;
    }

    @Override
    public boolean acceptMessage(
            ChatMessage message, BaseAdapterViewHolder holder) {
        if (MessagesBaseHelper.access$3100(owner, holder)) { return true; }

        // Unlike filterMessage and shouldDisplay, this shows any content type.
        owner.chatScreen.showMessage(message);
        return false;
    }

    @Override
    public boolean isGatherMessage(BaseAdapterViewHolder holder) {
        if (MessagesBaseHelper.access$3100(owner, holder)) { return true; }
        owner.chatScreen.onGatherClicked();
        return false;
    }

    @Override
    public void onMessageRemoved(BaseAdapterViewHolder holder) {
        MessagesBaseHelper.access$3400(owner, holder);
    }

    @Override
    public void onMessageUpdated(
            BaseAdapterViewHolder holder) {
        MessagesBaseHelper.access$3400(owner, holder);
    }

    @Override
    public boolean shouldDisplay(
            ChatMessage message, BaseAdapterViewHolder holder) {
        if (MessagesBaseHelper.access$3100(owner, holder)) { return true; }
        MessageContentType contentType = MessageContentType.MEDIA;
        boolean flag = contentType == message.getContentType();
        if (flag) {
            owner.chatScreen.showMessage(message);
        }
        return false;
    }

    @Override
    public void onMessageSent(
            BaseAdapterViewHolder holder) {
        MessagesBaseHelper.access$3400(owner, holder);
    }
}
