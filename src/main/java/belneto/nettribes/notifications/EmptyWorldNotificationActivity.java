package belneto.nettribes.notifications;

/**
 * Hands over to {@link StartNotificationActivityReceiver} once signed in.
 */
public class EmptyWorldNotificationActivity extends EmptyNotificationActivity {
    /**
     * Hands over to the world notification receiver.
     */
    @Override
    protected Class<?> getReceiverClass() {
        return StartNotificationActivityReceiver.class;
    }
}
