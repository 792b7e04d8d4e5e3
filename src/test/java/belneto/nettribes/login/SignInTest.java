package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;

/**
 * Job "start the app": launched as the manifest says, with no one signed in, the sign-in screen
 * shows the Facebook and Google sign-in buttons once the existing-login check finds no login.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signedOutShowsFacebookAndGoogleButtons() throws Exception {
        AppTestSupport.freshProcess();
        StartApp.launch();
        // The check runs on background tasks (version check, AppService, CheckExistingLogin):
        // the host runs until the buttons show, 30 s at most.
        for (int i = 0; i < 30 && !StartApp.front.findViewById(R.id.fb_login).isShown(); i++) {
            // At most 30 rounds. If the buttons never show, the assertions below fail.
            StartApp.runHost(1000);
        }
        Activity activity = StartApp.front;
        // Compared by full class name.
        assertEquals("belneto.nettribes.login.SignIn", activity.getClass().getName());
        View facebook = activity.findViewById(R.id.fb_login);
        View google = activity.findViewById(R.id.google_login);
        assertNotNull(facebook);
        assertNotNull(google);
        assertTrue("Facebook button not shown", facebook.isShown());
        assertTrue("Google button not shown", google.isShown());
        // Once the check has found no login, the progress bar must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
