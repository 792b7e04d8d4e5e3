/*
 * Sign-in gate for friend-request taps; it forwards the saved extras to StartIncomingConnReceiver.
 */
package belneto.nettribes.notifications;

public class EmptyConnectionNotificationActivity extends EmptyNotificationActivity {
    @Override
    protected Class<?> getReceiverClass() {
        return StartIncomingConnReceiver.class;
    }
}
