/*
 * Sign-in gate for chat notification taps; once signed in, the saved extras go to
 * StartMsgHomeFromAndroidNotificationReceiver.
 */
package belneto.nettribes.notifications;

import belneto.nettribes.messages.StartMsgHomeFromAndroidNotificationReceiver;

public class EmptyChatOnNotificationActivity extends EmptyNotificationActivity {
    @Override
    protected Class<?> getReceiverClass() {
        return StartMsgHomeFromAndroidNotificationReceiver.class;
    }
}
