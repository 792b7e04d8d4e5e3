/*
 * Turns a TextMessage into a ChatMessage by sending its text through the owner's conversation,
 * stamped with the current time.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.chaton.model.TextMessage;

import java.util.Date;

class FeClosure2 implements MessageFactory {
    final MessagesBaseHelper owner;

    FeClosure2(MessagesBaseHelper helper) {
        owner = helper;
    }


    @Override
    public ChatMessage createMessage(TextMessage message) {
        // Whatever the conversation returns is handed back as is, including null.
        ChatMessage msg = owner.conversation.sendBlockingMessage(message.getMessageText(), new Date(),
                null, null, null);
        return msg;
    }
}
