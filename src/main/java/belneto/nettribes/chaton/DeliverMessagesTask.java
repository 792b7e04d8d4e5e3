/*
 * Uploads the content of each pending media message on a worker thread and empties the list it
 * drains. getPendingMessages picks that list, here the owner's deliveryQueue, and subclasses
 * override it to drain another queue. onPostExecute routes to onDeliveryFinished so completion can
 * be hooked.
 */
package belneto.nettribes.chaton;

import android.os.AsyncTask;

import belneto.nettribes.chaton.model.SendableMessage;

import java.util.Iterator;

class DeliverMessagesTask extends AsyncTask<Void, Void, Void>{

    final MediaMessenger owner;

    @Override
    protected void onPostExecute(Void result) {
        onDeliveryFinished(result);
    }

    public DeliverMessagesTask(MediaMessenger owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deliverMessages(params);
    }

    protected Void deliverMessages(Void... aVoid){
        //TODO: Figure out what to do when content upload fails.
        Iterator<SendableMessage> iterator = getPendingMessages();
        while (iterator.hasNext()){
            SendableMessage message = iterator.next();
            // Each upload runs against the owner's current conversation, so the owner's
            // conversation must be set before the task runs.
            message.uploadContent(owner.conversation);
            // Removing through the iterator takes the message out of the owner's list itself, and
            // only after uploadContent has returned.
            iterator.remove();
        }
        return null;
    }

    protected void onDeliveryFinished(Void result) {
        super.onPostExecute(result);
    }

    protected Iterator<SendableMessage> getPendingMessages(){
        return owner.deliveryQueue.iterator();
    }


}
