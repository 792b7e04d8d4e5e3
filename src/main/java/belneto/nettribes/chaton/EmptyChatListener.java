/*
 * No-op MessageController: send, queue, reset, result and destroy calls all do nothing, so any
 * message passed in is dropped. It keeps one handler map per instance and returns it live from
 * getMessageMap.
 */
package belneto.nettribes.chaton;

import android.content.Intent;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.SendableMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyChatListener implements MessageController {
    private Map<String, IntentHandler> listeners = new HashMap<>();

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return listeners;
    }

    @Override
    public void setConversation(Conversation conversation) {

    }

    /**
     * Drops the message; no delivery or queuing takes place.
     */
    @Override
    public void sendMessage(SendableMessage message) {

    }

    @Override
    public void sendMessages(List<SendableMessage> messages) {

    }

    @Override
    public void queueDelivery(SendableMessage message) {

    }

    @Override
    public void resetConversation(Conversation conversation) {

    }

    /**
     * Every request and result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
