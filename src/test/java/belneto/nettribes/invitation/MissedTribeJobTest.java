/*
 * Runs one end-to-end missed-call scenario against the stub backend. The friend's phone creates a
 * selfie tribe and records this user as having missed it, and the app's service is then told of
 * the missed call. The test fires the tray alarm by hand, checks the notification, and follows its
 * tap through the notifications list and the dialog to the call back. Each hand-off is followed by
 * StartApp.runHost before the next check, so the order of steps matters. The last check reads the
 * new tribe from the server with this user's own credentials.
 */
package belneto.nettribes.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;


import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.notifications.MissedTribeDialog;
import belneto.nettribes.notifications.NotificationsActivity;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import iml.tribeway.R;
import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeUserEvent;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 30 "missed-tribe alert and call back": the engine reports a friend's tribe that I missed
 * (AppService.missedCall); the tray shows the missed call; tapping it opens the notifications
 * screen, whose missed-call row opens MissedTribeDialog (message and call back show); "call
 * back", tapped, sets up a selfie tribe with the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedTribeJobTest {

    @Test
    public void missedTribeIsInTheTrayAndCallBackCallsTheFriend() throws Exception {
        BackendServer.startAndPointApp();
        AppTestSupport.Friend bob = AppTestSupport.friend("bob");
        AppTestSupport.signIn("missed");
        NApplication app = AppTestSupport.app();
        String tribeId = bob.phone.getTribeManagementApi()
                .createTribe(new CreateTribeRequest(TribeType.SELFIE, TribeIdentity.SOCIAL)).getTribeId();
        // what bob's app records when I don't answer (TribeHost)
        bob.phone.getTribeManagementApi().recordUserEvent(tribeId, app.getSelfId(), TribeUserEvent.MISSED);

        // The SIP address is built from bob's user id, so the caller the app resolves should be
        // bob.
        AppTestSupport.service(AppService.class).missedCall("sip:" + bob.userId() + "@sip.example", tribeId, 0, 0);
        StartApp.runHost(3000);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent trayService = null;
        // Only the alarm whose saved intent targets the tray service is kept; if several match,
        // the last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AndroidMissedTribeNotificationService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                trayService = alarm.operation;
            }
        }
        assertNotNull("no alarm for the tray notification", trayService);
        // Sending the PendingIntent delivers its saved intent as the alarm would, and the
        // following runHost lets the service post the notification.
        trayService.send();   // the alarm goes off
        StartApp.runHost(3000);

        Notification inTray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationIds.MISSED_TRIBE);
        assertNotNull("no missed-tribe notification in the tray", inTray);
        // Only the ending is checked, so the caller's name in front of it is not pinned here.
        assertTrue(inTray.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("missed call"));

        AppTestSupport.appServiceRunning();
        inTray.contentIntent.send();   // the user taps the notification
        NotificationsActivity list = (NotificationsActivity) AppTestSupport.runUntil(NotificationsActivity.class, 20);
        StartApp.runHost(2000);
        ListView rows = (ListView) list.findViewById(R.id.notifications_list);
        View missedRow = null;
        String caller = null;
        // Each row is built fresh with getView(i, null, rows) rather than read from the ListView's
        // children, and the last matching row wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView name = (TextView) row.findViewById(R.id.userNameText);   // null on the list's footer
            String text = name == null ? "" : name.getText().toString();
            if (text.startsWith("Missed Call from ")) {
                missedRow = row;
                // The caller is the text after the prefix, e.g. "Missed Call from Bob" gives
                // "Bob", which the dialog's from-text must then equal.
                caller = text.substring("Missed Call from ".length());
            }
        }
        assertNotNull("missed call not listed", missedRow);
        missedRow.performClick();
        Activity dialog = AppTestSupport.runUntil(MissedTribeDialog.class, 10);
        assertEquals(caller, ((TextView) dialog.findViewById(R.id.missed_tribe_from_text)).getText().toString());

        View message = dialog.findViewById(R.id.missed_tribe_message_icon);
        // isShown alone would accept a view of zero size, so a positive height is required as
        // well.
        assertTrue("no message action to see", message.isShown() && message.getHeight() > 0);

        AppTestSupport.tap(dialog.findViewById(R.id.missed_tribe_callback));
        assertTrue(dialog.isFinishing());
        // Robolectric does not hand the finished dialog's result back to the list by itself, so
        // its result code and intent are delivered by hand.
        shadowOf(list).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
                shadowOf(dialog).getResultIntent());
        StartApp.runHost(3000);

        Tribe callBack = app.getCurrentTribe();
        assertNotNull("call back set up no tribe", callBack);
        assertTrue(callBack.getTribeParticipants().contains(bob.userId()));
        // A separate registry holding this user's id and access token reads the tribe from the
        // server, so the type check does not rest on the app's local Tribe object.
        ServiceRegistry mine = new ServiceRegistry(() -> { });
        mine.setCredentials(app.getSelfId(), ApiClientHolder.getInstance().getApi().getUserApi().getAccessToken());
        assertEquals(TribeType.SELFIE, mine.getTribeUserOpsApi().findTribeInfo(callBack.getTribeID(), null).getType());
    }
}
