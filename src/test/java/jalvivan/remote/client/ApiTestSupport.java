package jalvivan.remote.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.stub.BackendServer;
import jalvivan.c57server.api.model.FacebookSignInRequest;
import jalvivan.c57server.api.model.GoogleSignInRequest;
import jalvivan.c57server.api.model.SignInResponse;

/**
 * What the API tests share: the backend stand-in started in-process and pointed at, and the
 * app's ServiceRegistry (the transport and clients that NettribesApiBinding builds for
 * ApiClientHolder) with a ReadyListener that counts the 401s HttpRestClient reports. Users sign in
 * with the tokens that the sign-in stand-ins hand to SigningIn_fb / SigningIn_google. The plain
 * Application hosts them: the clients need only a Context, not the app's start-up.
 */
@Config(application = android.app.Application.class)
public abstract class ApiTestSupport {

    protected Context context;
    /**
     * Counts the 401s the registry reports; only a 401 increments it.
     */
    protected final AtomicInteger unauthorized = new AtomicInteger();
    /** The signed-in user's phone. */
    protected ServiceRegistry me;
    protected SignInResponse mySignIn;

    @Before
    public void signInFirstUser() throws Exception {
        // The backend is started and the app pointed at it before the first sign-in below needs
        // it.
        BackendServer.startAndPointApp();
        context = RuntimeEnvironment.getApplication();
        me = new ServiceRegistry(unauthorized::incrementAndGet);
        // The nanoTime part makes the email unique, so every test signs in as a new user.
        mySignIn = signInGoogle(me, "me." + System.nanoTime() + "@example.com");
    }

    /** A Facebook token as SimpleFacebook's login hands it to SigningIn_fb. */
    public static String facebookToken(String accountName) {
        // Registers the account under the Facebook account type before the login runs.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(
                new Account(accountName, "com.facebook.auth.login"), null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // One-element array so the anonymous listener can hand back the token.
        final String[] token = new String[1];
        SimpleFacebook.getInstance(activity).login(new OnLoginListener() {
            @Override public void onLogin(String accessToken, List<Permission> accepted, List<Permission> declined) {
                token[0] = accessToken;
            }
            @Override public void onException(Throwable throwable) { }
            @Override public void onFail(String reason) { }
        });
        // Runs the main looper so the login callback has fired. The result is null if onException
        // or onFail came instead.
        ShadowLooper.idleMainLooper();
        return token[0];
    }

    /** A Google token as GoogleTokenTask gets it for SigningIn_google. */
    protected String googleToken(String email) throws Exception {
        AccountManager.get(context).addAccountExplicitly(new Account(email, "com.google"), null, null);
        return GoogleAuthUtil.getToken(context, email, "oauth2:profile email");
    }

    protected SignInResponse signInGoogle(ServiceRegistry phone, String email) throws Exception {
        // The device id is derived from the email, so each user has a device of its own.
        return phone.getUserApi().signInWithGoogle(
                new GoogleSignInRequest(googleToken(email), false, null, false, "device-" + email));
    }

    protected SignInResponse signInFacebook(ServiceRegistry phone, String account) {
        return phone.getUserApi().signInWithFacebook(
                new FacebookSignInRequest(facebookToken(account), false, null, false, "device-" + account));
    }

    /** Another user, signed in on a phone (a ServiceRegistry) of its own. */
    protected ServiceRegistry otherUser(String name) throws Exception {
        // No-op listener: other users' 401s are not counted in unauthorized.
        ServiceRegistry other = new ServiceRegistry(() -> { });
        signInGoogle(other, name + "." + System.nanoTime() + "@example.com");
        return other;
    }
}
