package belneto.nettribes.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Job 7 "stay reachable": sign-in starts SIPRegistrationService, which asks the engine to
 * register; when the engine reports success (AppService.sipRegistrationSuccess,
 * a native callback), SIP_REGISTRATION_UPDATE reaches SipRegistrationReceiver and the app is
 * REGISTERED and Home's drawer shows the online dot; subscriptions are then required again, and
 * the presence subscription service subscribes to all contacts and sets the alarm that requires
 * them again later.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

    @Test
    public void engineSuccessRegistersTheApp() throws Exception {
        Activity home = AppTestSupport.signIn("sip");
        NApplication app = AppTestSupport.app();
        // SIPRegistrationService has run: TRYING, or UNREGISTERED on a host without a Wi-Fi or
        // mobile address; not registered until the engine says so.
        assertFalse(app.isRegistered());

        // The running AppService is called directly, as the engine's callback would call it.
        AppTestSupport.service(AppService.class).sipRegistrationSuccess();
        // Lets SIP_REGISTRATION_UPDATE reach SipRegistrationReceiver and Home's drawer redraw.
        StartApp.runHost(2000);
        assertTrue("not registered after the engine's success", app.isRegistered());
        ImageView dot = (ImageView) home.findViewById(R.id.img_users_online_contact);
        // Visible alone is not enough; the dot also needs its drawable set.
        assertTrue("no online dot in Home's drawer", dot.getVisibility() == View.VISIBLE && dot.getDrawable() != null);

        // The renewal alarm is found by the action of its saved intent, among all scheduled
        // alarms, in any order.
        boolean renewal = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            renewal |= "belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS".equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        assertTrue("presence subscriptions not made after registration", renewal);
    }
}
