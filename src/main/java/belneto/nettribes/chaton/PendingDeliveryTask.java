/*
 * Reuses DeliverMessagesTask's upload loop but drains queuedMessages, the list queueDelivery
 * fills, instead of deliveryQueue.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.chaton.model.SendableMessage;

import java.util.Iterator;

class PendingDeliveryTask extends DeliverMessagesTask {
    final MediaMessenger outer;

    PendingDeliveryTask(MediaMessenger media) {
        super(media);
        outer = media;
    }

    @Override
    protected Iterator<SendableMessage> getPendingMessages() {
        return outer.queuedMessages.iterator();
    }
}
