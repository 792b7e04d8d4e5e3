/*
 * Tests how the session controller reacts to sign-in and sign-out events. It reads back the
 * services and activities that Robolectric's application shadow records as started. Each test
 * begins with a fresh process, so the controller starts from its initial state. The test then
 * fires triggers or calls onReady and inspects the next recorded start.
 */
package belneto.nettribes.uicontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.login.ServerSignOutService;
import belneto.nettribes.login.SignIn;

/**
 * The session state machine's rules for signing in and out (UIController): a rejected session
 * (onReady) counts only once signed in; SIGNED_IN leaves SIGNED_OUT, and SIGNED_OUT from
 * OUTSIDE_TRIBE goes back to the sign-in screen in a new task.
 */
@RunWith(RobolectricTestRunner.class)
public class UiStateRulesTest {

    @Test
    public void rejectedSessionIsIgnoredWhileSignedOutAndForcesLogoutWhenSignedIn() throws Exception {
        AppTestSupport.freshProcess();
        NApplication app = AppTestSupport.app();
        ShadowApplication host = shadowOf(app);
        UIController session = app.getSessionManager();

        // The app is not yet signed in here, so a rejected session must start no service at all.
        session.onReady();
        assertNull(host.getNextStartedService());

        session.fireTrigger(UiEvent.CHANGE_STATE_SIGNED_IN);
        app.setSelfId("u1");
        // Drains the recorded service starts from signing in. getNextStartedService removes each
        // entry it returns, so the empty loop ends once the queue is empty, and the next read sees
        // only what the second onReady starts.
        while (host.getNextStartedService() != null) { }
        session.onReady();
        Intent started = host.getNextStartedService();
        // When signed in, a rejected session starts the sign-out service and clears the stored
        // self id.
        assertEquals(ServerSignOutService.class.getName(), started.getComponent().getClassName());
        assertNull(app.getSelfId());
    }

    @Test
    public void signedOutFromOutsideTribeOpensSignInInANewTask() throws Exception {
        AppTestSupport.freshProcess();
        NApplication app = AppTestSupport.app();
        UIController session = app.getSessionManager();
        session.fireTrigger(UiEvent.CHANGE_STATE_SIGNED_IN);
        // Drains the activity starts from signing in, so the intent read after SIGNED_OUT is the
        // one that event caused.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        session.fireTrigger(UiEvent.SIGNED_OUT);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SignIn.class.getName(), started.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so any other flags on the intent do not affect
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
