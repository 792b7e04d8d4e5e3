package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sromku.simple.fb.SimpleFacebook;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.notifications.SyncNotificationsService;
import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.remote.client.ServiceRegistry;

/**
 * Job 6 "forced logout on a rejected session": the same Facebook account signs in on another
 * phone, so the server drops this phone's session; the app's next server call (its notification
 * sync) gets 401, HttpRestClient reports it (USER_UNAUTHORIZED -> FORCE_SIGNOUT), the self id is
 * cleared and Home's FORCE_LOG_OUT receiver opens the sign-in screen with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Test
    public void rejectedSessionSignsOut() throws Exception {
        AppTestSupport.signIn("forced");
        // Home's start-up (presence, resync) settles while the session is still good.
        StartApp.runHost(2000);
        new ServiceRegistry(() -> { }).getUserApi().signInWithFacebook(new FacebookSignInRequest(
                SimpleFacebook.getInstance().getToken(), true, null, false, "other-phone"));

        // the app's next server call: its notification sync (as started after sign-in)
        AppTestSupport.app().startService(new Intent(AppTestSupport.app(), SyncNotificationsService.class));
        Activity front = AppTestSupport.runUntil(SignIn.class, 20);
        assertEquals(SignIn.class, front.getClass());
        for (int i = 0; i < 30 && !front.findViewById(R.id.fb_login).isShown(); i++) {
            StartApp.runHost(1000);
        }
        assertTrue("sign-in buttons not shown", front.findViewById(R.id.fb_login).isShown());
        assertNull(AppTestSupport.app().getSelfId());
    }

    /** A FORCE_LOG_OUT sent by another app (one without the app's own broadcast permission) is not heard. */
    @Test
    public void forceLogOutFromAnotherAppIsIgnored() throws Exception {
        Activity home = AppTestSupport.signIn("foreign");
        StartApp.runHost(2000);
        // another installed app, which does not hold the app's own broadcast permission
        PackageInfo other = new PackageInfo();
        other.packageName = "other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(AppTestSupport.app().getPackageManager()).installPackage(other);
        Context foreign = AppTestSupport.app().createPackageContext(other.packageName, 0);
        foreign.sendBroadcast(new Intent("belneto.nettribes.FORCE_LOG_OUT"));
        StartApp.runHost(2000);
        assertFalse("Home closed by the foreign broadcast", home.isFinishing());
        assertSame(home, AppTestSupport.front());
    }
}
