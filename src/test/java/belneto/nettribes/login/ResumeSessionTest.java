/*
 * Checks that a session stored by an earlier sign-in takes a fresh launch straight to Home as that
 * same user.
 */
package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.wall.Home;
import jalvivan.remote.client.ApiTestSupport;

/**
 * Job 1 "start the app and resume an existing session": with a session that an earlier sign-in
 * stored on the device, launching the app goes through CheckExistingLogin (SIGNED_IN) to Home
 * without the sign-in buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest {

    @Test
    public void storedSessionOpensHomeOnLaunch() throws Exception {
        // freshProcess comes first, so the launch below starts from a new app state, and the stub
        // backend is then started with the app pointed at it.
        AppTestSupport.freshProcess();
        BackendServer.startAndPointApp();
        NApplication app = AppTestSupport.app();
        // An earlier run of the app signed in (SigningIn_fb's server sign-in stores the session).
        ApiClientHolder.init(app, app.getSessionManager());
        // nanoTime makes the token's user new on every run.
        String token = ApiTestSupport.facebookToken("resume." + System.nanoTime());
        String androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
        String userId = ApiClientHolder.getInstance().getApi().getUserApi()
                .signIn(token, true, null, true, androidId).getUserId();

        StartApp.launch();
        Activity front = AppTestSupport.runUntil(Home.class, 120);
        assertEquals(Home.class, front.getClass());
        // The self ID must equal the user ID returned by the stored sign-in, so Home opened for
        // the resumed session and not for a new one.
        assertEquals(userId, app.getSelfId());
    }
}
