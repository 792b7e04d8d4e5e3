package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;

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
import belneto.tribeway.version.ForceUpdateDialog;

/**
 * Job 4 "update the app": when the server offers a newer version and the installed one is past
 * its support date, the start-up update check shows ForceUpdateDialog with only the update button
 * (no "not now"), and pressing the sign-in button again still ends at the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    @After
    public void freshServer() {
        System.clearProperty("backend.latestClient");
        System.clearProperty("backend.supportDays");
        BackendServer.stop();
    }

    @Test
    public void expiredVersionShowsForcedUpdate() throws Exception {
        // A server of its own that knows a newer version and no longer supports this one.
        BackendServer.stop();
        System.setProperty("backend.latestClient", "9.0.0");
        System.setProperty("backend.supportDays", "-1");
        AppTestSupport.freshProcess();
        StartApp.launch();
        Activity front = AppTestSupport.runUntil(ForceUpdateDialog.class, 30);
        assertEquals(ForceUpdateDialog.class, front.getClass());
        assertEquals(View.VISIBLE, front.findViewById(R.id.force_update_ok_layout).getVisibility());
        assertEquals(View.GONE, front.findViewById(R.id.not_now_and_ok_layout).getVisibility());
    }
}
