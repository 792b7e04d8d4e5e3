package belneto.nettribes.tribe;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.stub.BackendServer;
import jalvivan.nettribes.api.ApiFacade;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.tribemanager.CheckExistingLogin;
import belneto.nettribes.uicontroller.NApplication;

/**
 * The tribe tests' signed-in app (until the start-tests helper's AppTestSupport is in): a user
 * signs in through the app's API with the token the Facebook stand-in hands out, then the app's
 * own AppService start and CheckExistingLogin confirm the login (SIGNED_IN: the state machine is
 * OUTSIDE_TRIBE).
 */
public final class SignedInApp {

    /** The app's AppService, the engine's entry into the Java side. */
    public static AppService service;

    private SignedInApp() {
    }

    public static NApplication signIn(String name) {
        BackendServer.startAndPointApp();
        NApplication app = (NApplication) RuntimeEnvironment.getApplication();
        ApiClientHolder.init(app, app.getSessionManager());
        ApiFacade api = ApiClientHolder.getInstance().getApi();
        String account = name + "." + System.nanoTime();
        AccountManager.get(app).addAccountExplicitly(new Account(account, "com.facebook.auth.login"), null, null);
        final String[] token = new String[1];
        SimpleFacebook.getInstance(Robolectric.buildActivity(Activity.class).get()).login(new OnLoginListener() {
            @Override public void onLogin(String accessToken, List<Permission> accepted, List<Permission> declined) {
                token[0] = accessToken;
            }
            @Override public void onException(Throwable throwable) { }
            @Override public void onFail(String reason) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        api.getUserApi().signIn(token[0], false, null, false, "device-" + account);
        // what StartServiceTask starts; AppService then starts CheckExistingLogin
        service = Robolectric.buildService(AppService.class, new Intent(app, AppService.class))
                .create().startCommand(0, 1).get();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (CheckExistingLogin.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(CheckExistingLogin.class, started).create().handleIntent();
            }
        }
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened on the way in are not the tests' concern
        }
        return app;
    }

    public static ApiFacade api() {
        return ApiClientHolder.getInstance().getApi();
    }

    /** Lets background tasks finish and post their results to the main thread. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
