/*
 * Media message controller. It exposes two intent handlers through getMessageMap and forwards
 * their events to the listener only for the current conversation. sendMessages starts a
 * ProcessMessagesTask, which converts the sendables, reports them to the listener and fills
 * deliveryQueue. That task then starts a DeliverMessagesTask to upload the content. queueDelivery
 * feeds queuedMessages, which a PendingDeliveryTask drains. Both lists and the conversation are
 * shared with tasks running on AsyncTask's thread pool, and the conversation must be set before
 * any handler or task reads it.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.model.SendableMessage;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMessenger implements MessageController{

    public MediaMessenger(MediaMessengerListener listener, String convID, Activity activity, boolean inverted){
        this.listener=listener;
        // Map keys are the action names under which getMessageMap hands out each handler.
        receivers.put("belneto.nettribes.NEW_INCOMING_MEDIA_MSG",newMediaReceiver);
        receivers.put("belneto.nettribes.MEDIA_DELIVERED_TO_SERVER", deliveredReceiver);
        // queuedMessages is filled by queueDelivery and emptied by PendingDeliveryTask;
        // deliveryQueue is filled by ProcessMessagesTask with captionable messages and emptied by
        // DeliverMessagesTask.
        queuedMessages = new ArrayList<SendableMessage>();
        deliveryQueue = new ArrayList<SendableMessage>();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    MediaMessengerListener listener = null;
    /**
     * Read by both handlers and by every task; a null value at that point makes getConvId or the
     * conversion calls fail.
     */
    Conversation conversation;


    private Map<String, IntentHandler> receivers = new HashMap<>();

    /**
     * Reads the convID extra and calls onNewMediaArrived only when it equals the current
     * conversation's id; events for other conversations are only logged.
     */
    private IntentHandler newMediaReceiver = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            Bundle bundle=intent.getExtras();
            String convID = bundle.getString("convID");
            Log2.logDebug( "UI_MediaMessenger", "new incoming media: "+convID);
            if (conversation.getConvId().equals(convID)){
                listener.onNewMediaArrived();
            }
        }
    };

    /**
     * Same conversation filter as newMediaReceiver, then passes the CallId extra to
     * onMediaDelivered.
     */
    private IntentHandler deliveredReceiver = new IntentHandler() {
        @Override
        public void handleIntent(Intent intent) {
            Bundle bundle=intent.getExtras();
            String convID = bundle.getString("convID");
            Log2.logDebug( "UI_MediaMessenger", "media delivered "+convID);
            if (conversation.getConvId().equals(convID)){
                String callID = bundle.getString("CallId");
                listener.onMediaDelivered(callID);

            }
        }
    };

    @Override
    public void sendMessage(SendableMessage sendable) {
        // Wrapping one message in a one-element list lets single and batch sends share the same
        // task path.
        List<SendableMessage> list = new ArrayList<SendableMessage>();
        list.add(sendable);
        sendMessages(list);
    }

    @Override
    public void sendMessages(List<SendableMessage> sendables) {
        // Each call gets its own task on the shared thread pool rather than the default serial
        // executor, so separate batches may be processed concurrently.
        ProcessMessagesTask task = new ProcessMessagesTask(this, sendables);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return receivers;
    }

    List<SendableMessage> queuedMessages;
    List<SendableMessage> deliveryQueue;

    @Override
    public void resetConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void queueDelivery(SendableMessage sendable) {
        // Precondition: the message id must already be set, as ProcessMessagesTask does from the
        // converted chat message; otherwise nothing is queued.
        if (sendable.getMessageId() == null) {

            throw new NullPointerException("Populate message id in " + "mediaMessageOps");
        } else {
            queuedMessages.add(sendable);
            // A new task starts per call, and each drains the whole queuedMessages list, so one
            // task may also deliver messages queued by earlier calls.
            PendingDeliveryTask task =
                    new PendingDeliveryTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

}
