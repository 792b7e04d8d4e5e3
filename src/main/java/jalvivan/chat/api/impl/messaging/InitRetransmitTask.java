/*
 * Starts a retransmission round on the sender's executor: stored messages are first marked failed,
 * then a RetransmitTask is queued to resend them one at a time. The result is always TRUE.
 */
package jalvivan.chat.api.impl.messaging;

import java.util.concurrent.Callable;

class InitRetransmitTask implements Callable<Boolean> {
    final MessageSender sender;

    InitRetransmitTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public Boolean call() {
        return startRetransmission();
    }

    public Boolean startRetransmission() {
        sender.markPendingAsFailed();
        sender.executor.submit(new RetransmitTask(sender));
        return Boolean.TRUE;
    }
}
