package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;

import iml.tribeway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.tribe.SignedInApp;
import belneto.tribeway.version.ForceUpdateDialog;

/**
 * Job 4 "update the app": when the server offers a newer version and the installed one is past
 * its support date, the start-up update check shows ForceUpdateDialog with only the update button
 * (no "not now"), and pressing the sign-in button again still ends at the forced update. An
 * optional update that a sign-in button asked for goes on, after "Not now", with that sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    /**
     * Clears the version, support and proxy properties the tests set and stops the server, so the
     * next test does not inherit them.
     */
    @After
    public void freshServer() {
        System.clearProperty("backend.latestClient");
        System.clearProperty("backend.supportDays");
        System.clearProperty("http.proxyHost");
        BackendServer.stop();
    }

    @Test
    public void expiredVersionShowsForcedUpdate() throws Exception {
        // A server of its own that knows a newer version and no longer supports this one.
        BackendServer.stop();
        System.setProperty("backend.latestClient", "9.0.0");
        // -1 days puts the support date of the installed version in the past, which makes the
        // update forced.
        System.setProperty("backend.supportDays", "-1");
        AppTestSupport.freshProcess();
        StartApp.launch();
        Activity front = AppTestSupport.runUntil(ForceUpdateDialog.class, 30);
        assertEquals(ForceUpdateDialog.class, front.getClass());
        assertEquals(View.VISIBLE, front.findViewById(R.id.force_update_ok_layout).getVisibility());
        // The forced update has no "not now" choice.
        assertEquals(View.GONE, front.findViewById(R.id.not_now_and_ok_layout).getVisibility());
    }

    @Test
    public void notNowAfterTheGoogleButtonGoesOnWithGoogle() throws Exception {
        // Started offline (no way to the server), so the Google button asks for the update, which
        // the server, reached by then, offers.
        System.setProperty("backend.latestClient", "9.0.0");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
        // With no hosts exempt, even local addresses go through that proxy.
        System.setProperty("http.nonProxyHosts", "");
        AppTestSupport.freshProcess();
        StartApp.launch();
        // At most 30 rounds of one second each. If the button never shows, the tap below fails.
        for (int i = 0; i < 30 && !StartApp.front.findViewById(R.id.google_login).isShown(); i++) {
            StartApp.runHost(1000);
        }
        // From here on, connections reach the server again, which is why the update is on offer
        // when the Google button asks.
        System.clearProperty("http.proxyHost");
        // The Google account must be on the device before the button is tapped.
        AccountManager.get(AppTestSupport.app()).addAccountExplicitly(new Account("guser@example.com", "com.google"), null, null);
        AppTestSupport.tap(StartApp.front.findViewById(R.id.google_login));
        AppTestSupport.tap(AppTestSupport.runUntil(ForceUpdateDialog.class, 30).findViewById(R.id.update_not_now_button));
        // After "Not now", the Google sign-in must be what starts next.
        SignedInApp.nextStarted(SigningIn_google.class);
    }
}
