package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.wall.Home;

/**
 * Job 1 "start the app and resume an existing session": with a session that an earlier sign-in
 * stored on the device, launching the app goes through CheckExistingLogin (SIGNED_IN) to Home
 * without the sign-in buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeSessionTest {

    @Test
    public void storedSessionOpensHomeOnLaunch() throws Exception {
        AppTestSupport.freshProcess();
        BackendServer.startAndPointApp();
        NApplication app = AppTestSupport.app();
        // An earlier run of the app signed in (SigningIn_fb's server sign-in stores the session).
        ApiClientHolder.init(app, app.getSessionManager());
        AppTestSupport.addFacebookAccount("resume." + System.nanoTime());
        final String[] token = new String[1];
        SimpleFacebook.getInstance(Robolectric.buildActivity(Activity.class).get()).login(new OnLoginListener() {
            @Override public void onLogin(String accessToken, List<Permission> accepted, List<Permission> declined) {
                token[0] = accessToken;
            }
            @Override public void onException(Throwable throwable) { }
            @Override public void onFail(String reason) { }
        });
        ShadowLooper.idleMainLooper();
        String androidId = Settings.Secure.getString(app.getContentResolver(), "android_id");
        String userId = ApiClientHolder.getInstance().getApi().getUserApi()
                .signIn(token[0], true, null, true, androidId).getUserId();

        StartApp.launch();
        Activity front = AppTestSupport.runUntil(Home.class, 30);
        assertEquals(Home.class, front.getClass());
        assertEquals(userId, app.getSelfId());
    }
}
