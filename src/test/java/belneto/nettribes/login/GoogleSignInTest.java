/*
 * Checks Google sign-in end to end under Robolectric: from a signed-out launch with a com.google
 * account on the device, a google_login click must lead to Home with the app's own user ID set.
 */
package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.wall.Home;

/**
 * Job 3 "sign in with Google": the google_login button, with a Google account on the device,
 * goes through SigningIn_google (GoogleApiClient, Plus account name, GoogleTokenTask) and
 * SignInTask to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    @Test
    public void googleButtonSignsInAndOpensHome() throws Exception {
        Activity signIn = AppTestSupport.launchSignedOut();
        AccountManager.get(AppTestSupport.app()).addAccountExplicitly(
                new Account("guser." + System.nanoTime() + "@example.com", "com.google"), null, null);
        signIn.findViewById(R.id.google_login).performClick();
        // The engine's AEC tuning report is sent before waiting, and runUntil then waits for Home
        // with a limit of 120.
        AppTestSupport.engineReportsAecTuning();
        Activity front = AppTestSupport.runUntil(Home.class, 120);
        assertEquals(Home.class, front.getClass());
        assertNotNull(AppTestSupport.app().getSelfId());
    }
}
