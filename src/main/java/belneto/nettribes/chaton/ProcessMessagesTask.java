/*
 * Converts a batch of sendables into chat messages on a worker thread, copying each new message id
 * back onto its sendable. Captionable sendables are appended to the messenger's shared
 * deliveryQueue. Back on the main thread, finishProcessing reports the converted messages and
 * starts a DeliverMessagesTask when uploads are pending.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import jalvivan.chat.api.model.ChatMessage;

import belneto.nettribes.chaton.model.SendableMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ProcessMessagesTask extends AsyncTask<Void, Void, Void>
{

    final MediaMessenger outer;

    public ProcessMessagesTask(MediaMessenger outer, List<SendableMessage> messages) {
        this.outer = outer;
        this.messages = messages;
        chatMessages = new ArrayList<ChatMessage>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return processMessages(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishProcessing(aVoid);
    }

    private List<SendableMessage> messages;

    //TODO: Hopefully we have an interface for this stuff.
    private List<ChatMessage> chatMessages;

    protected Void processMessages(Void... voids){
        Iterator<SendableMessage> iterator = messages.iterator();
        while (iterator.hasNext()){
            SendableMessage sendable = iterator.next();
            ChatMessage chatMessage = sendable.toChatMessage(outer.conversation);
            // A null conversion is left out of the listener callback, but a captionable sendable
            // is still queued for upload.
            if (chatMessage != null){
                sendable.setMessageId(chatMessage.getMessageId());
                chatMessages.add(chatMessage);
            }
            if (sendable.isCaptionable()){
                outer.deliveryQueue.add(sendable);
            }
        }
        return null;
    }

    protected void finishProcessing(Void aVoid){
        super.onPostExecute(aVoid);
        // The listener receives only the non-null conversions, possibly an empty list.
        outer.listener.onMessagesSent(chatMessages);
        //Now begin delivery
        if (outer.deliveryQueue.size() != 0){
            DeliverMessagesTask task = new DeliverMessagesTask(outer);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
