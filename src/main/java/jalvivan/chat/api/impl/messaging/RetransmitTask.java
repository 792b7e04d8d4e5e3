/*
 * Runs one retransmission step and, after each successful send, queues another step on the same
 * executor. Stored messages therefore go out one per task until none remain or a send is refused;
 * an exception is logged and ends the chain.
 */
package jalvivan.chat.api.impl.messaging;

class RetransmitTask implements Runnable {
    final MessageSender sender;

    public RetransmitTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        try {
            MessageSender.LOG.info("Re transmitting message");
            boolean noMoreWork = !sender.retransmitNext();
            if (!noMoreWork) {
                sender.executor.submit(new RetransmitTask(sender));
            }
        } catch (Exception e) {
            MessageSender.LOG.error("Exception during resend Message Task", e);
        }
    }
}
