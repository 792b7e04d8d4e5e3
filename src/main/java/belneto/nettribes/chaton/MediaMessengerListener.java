/*
 * Callbacks MediaMessenger raises for incoming media, sent messages and deliveries.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.ChatMessage;

import java.util.List;

public interface MediaMessengerListener
{
    public void onNewMediaArrived();
    public void onMessagesSent(List<ChatMessage> messages);
    public void onMediaDelivered(String callID);
}
