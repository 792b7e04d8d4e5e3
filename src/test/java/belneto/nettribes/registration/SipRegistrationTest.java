package belneto.nettribes.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Job 7 "stay reachable": sign-in starts SIPRegistrationService, which asks the engine to
 * register; when the engine reports success (AppService.sipRegistrationSuccess,
 * a native callback), SIP_REGISTRATION_UPDATE reaches SipRegistrationReceiver and the app is
 * REGISTERED.
 */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest {

    @Test
    public void engineSuccessRegistersTheApp() throws Exception {
        AppTestSupport.signIn("sip");
        NApplication app = AppTestSupport.app();
        // SIPRegistrationService has run: TRYING, or UNREGISTERED on a host without a Wi-Fi or
        // mobile address; not registered until the engine says so.
        assertFalse(app.isRegistered());

        AppTestSupport.service(AppService.class).sipRegistrationSuccess();
        StartApp.runHost(2000);
        assertTrue("not registered after the engine's success", app.isRegistered());
    }
}
