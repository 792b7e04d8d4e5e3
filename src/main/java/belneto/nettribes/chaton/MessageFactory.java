/*
 * Converts a TextMessage into a ChatMessage; ForwardMessagesTask calls it for each plain-text
 * message it forwards.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.chaton.model.TextMessage;

public interface MessageFactory {
    public ChatMessage createMessage(TextMessage textMessage);
}
