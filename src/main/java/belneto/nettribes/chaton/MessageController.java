/*
 * Contract MediaMessenger fulfils: lifecycle hooks, setting or resetting the conversation, sending
 * one or many messages, and queueing delivery. Through MessageMapProvider it also exposes the
 * intent handler map.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.MessageMapProvider;
import belneto.nettribes.chaton.model.SendableMessage;

import java.util.List;

public interface MessageController extends MessageMapProvider{
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void setConversation(Conversation conversation);
    public void sendMessage(SendableMessage sendable);
    public void sendMessages(List<SendableMessage> sendable);
    public void resetConversation(Conversation conversation);
    public void queueDelivery(SendableMessage sendable);
}
