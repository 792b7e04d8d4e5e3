package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;

/**
 * Job 2 "sign in with Facebook": the fb_login button on the sign-in screen, with a Facebook
 * account on the device, signs the user in on the server and opens Home.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    @Test
    public void facebookButtonSignsInAndOpensHome() throws Exception {
        Activity home = AppTestSupport.signIn("fbuser");
        // The screen sign-in ends on must be Home itself, matched by its full class name.
        assertEquals("belneto.nettribes.wall.Home", home.getClass().getName());
        // Sign-in must also leave the user's id stored in the app.
        assertNotNull("no user id stored after sign-in", AppTestSupport.app().getSelfId());
    }
}
