/*
 * Drives the app under Robolectric for screen tests by running the host (StartApp) forward in
 * one-second steps and polling StartApp.front until the wanted screen is in front. signIn chains
 * launchSignedOut, addFacebookAccount, the button click and engineReportsAecTuning, then waits for
 * Home. freshProcess must run before a launch so that statics left by an earlier test are not
 * reused. friend works beside the app with a second ServiceRegistry client signed in with Google.
 * tap delivers real touch events through the window's root view, and every helper reads the static
 * state kept in StartApp.
 */
package belneto.nettribes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthUtil;

import iml.tribeway.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.login.AecTuningParams;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.GoogleSignInRequest;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.remote.client.ServiceRegistry;

/**
 * A signed-in app for screen tests (run under RobolectricTestRunner, the manifest's NApplication).
 * {@link #signIn(String)} starts the backend stand-in, launches the app from the launcher
 * (StartApp.launch), waits for the sign-in buttons, adds a Facebook account on the device and
 * presses the Facebook button: the app's own path (update check, FB_SIGN_IN, SigningIn_fb,
 * SignInTask, SIGN_IN_SUCCESS) then signs in and opens Home. {@link #friend(String)} makes a second
 * user on the same server through the app's clients.
 */
public final class AppTestSupport {

    /** The Facebook account type that the Facebook stand-in reads from the AccountManager. */
    public static final String FACEBOOK_ACCOUNT = "com.facebook.auth.login";

    private AppTestSupport() {
    }

    /**
     * Casts without a check, so it throws ClassCastException if the runtime application is not an
     * NApplication.
     */
    public static NApplication app() {
        return (NApplication) RuntimeEnvironment.getApplication();
    }

    /** The activity the app started last (or the launcher). */
    public static Activity front() {
        return StartApp.front;
    }

    /** Runs the host (looper, started services and activities) until cls is in front, seconds at most. */
    public static Activity runUntil(Class<? extends Activity> cls, int seconds) throws Exception {
        // The class is checked before each step, so a screen already in front returns at once.
        // Each step runs the host one second, so 10 means ten host seconds at most. On timeout it
        // returns whatever is in front without failing, which leaves the class check to the
        // caller.
        for (int i = 0; i < seconds && !cls.isInstance(StartApp.front); i++) {
            StartApp.runHost(1000);
        }
        return StartApp.front;
    }

    /** The last service of this class that the host created (e.g. AppService, for the engine's callbacks). */
    public static <T extends android.app.Service> T service(Class<T> cls) {
        // Scans from the newest entry, so the most recently created instance wins when a service
        // was created more than once. It returns null when none matches.
        for (int i = StartApp.services.size() - 1; i >= 0; i--) {
            if (cls.isInstance(StartApp.services.get(i))) {
                return cls.cast(StartApp.services.get(i));
            }
        }
        return null;
    }

    /** Launches the app and waits until the sign-in screen shows its buttons (no one signed in). */
    public static Activity launchSignedOut() throws Exception {
        // Clears the statics first so that the launch builds a new API client and page cache.
        freshProcess();
        // Boolean.getBoolean reads the JVM system property app.log. Only the value "true" sends
        // Robolectric's log to standard output.
        if (Boolean.getBoolean("app.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        StartApp.launch();
        // Gives up after 120 host seconds and returns the front screen without failing. The front
        // screen must contain R.id.fb_login in every round, or the isShown call throws
        // NullPointerException.
        for (int i = 0; i < 120 && !StartApp.front.findViewById(R.id.fb_login).isShown(); i++) {
            StartApp.runHost(1000);
        }
        return StartApp.front;
    }

    /**
     * A finger down and up on the screen at the centre of view, as its window gets it (the touch
     * goes to the window's root view, which passes it to whatever lies on top at that place), once
     * the screen is drawn.
     */
    public static void tap(View view) {
        // Idling the main looper for 100 ms first lets pending layout and drawing run, so the
        // location and size read below are current.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        // Centre in window coordinates: a view at (20, 300) sized 100x40 gets x = 70 and y = 320.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Rejects hidden or zero-sized views and centres outside the root, where the dispatched
        // events would land on nothing.
        assertTrue("nothing to tap: " + view + " at " + x + "," + y + " in " + root.getWidth() + "x" + root.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && x < root.getWidth() && y < root.getHeight());
        // Both events share one down time, and the up is stamped 50 ms later, so the pair reads as
        // a short tap.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work that the touch posted to the main looper before the caller checks
        // results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app is running: the system lists its AppService as started (a notification's receiver asks). */
    public static void appServiceRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), AppService.class);
        running.started = true;
        running.pid = 1;
        // setServices replaces the whole running-service list with this single started entry.
        Shadows.shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
    }

    /**
     * Robolectric gives each test a new application but keeps the statics of the app's classes:
     * the process-wide API client (with the previous test's database and session) and page cache
     * are dropped here, as a new process would start without them.
     */
    public static void freshProcess() throws Exception {
        // Reflection reaches the private static field named instance in each class and nulls it. A
        // class without that field makes getDeclaredField throw NoSuchFieldException, which fails
        // the test.
        for (Class<?> cls : new Class<?>[] {ApiClientHolder.class, PageCache.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Adds a Facebook account to the device (the Facebook stand-in signs in with it). */
    public static void addFacebookAccount(String accountName) {
        // Registers the account with no password and no extras in the test device's
        // AccountManager.
        AccountManager.get(app()).addAccountExplicitly(new Account(accountName, FACEBOOK_ACCOUNT), null, null);
    }

    /**
     * Signs in through the app with a new Facebook account (the name is made unique) and returns
     * Home, which is then in front; the user's id is app().getSelfId().
     */
    public static Activity signIn(String name) throws Exception {
        launchSignedOut();
        // The System.nanoTime suffix makes each name unique, for example "chat32.123456789", so
        // every sign-in in one JVM creates a new user.
        addFacebookAccount(name + "." + System.nanoTime());
        // performClick runs the button's listener directly, with no touch dispatch.
        StartApp.front.findViewById(R.id.fb_login).performClick();
        // Must follow the click, because the tuning that it answers only starts once sign-in runs.
        engineReportsAecTuning();
        Activity home = runUntil(belneto.nettribes.wall.Home.class, 120);
        // Compares the exact class name, so a subclass of Home passes runUntil's isInstance check
        // but fails here.
        assertEquals("belneto.nettribes.wall.Home", home.getClass().getName());
        return home;
    }

    /**
     * The voice engine's part in sign-in (it is native and absent): SignInTask starts AEC tuning
     * (TuneAec.executeImpl -> aecTuning(1)) and the engine reports back through
     * setAecCalibrationParams. Waits (120 s at most, for a slow machine) until tuning is in progress, then reports
     * "no valid calibration", so the app fetches the server's values and tuning completes.
     */
    public static void engineReportsAecTuning() throws Exception {
        // The null check covers the time before the app has created its tuning object. The loop
        // gives up after 120 host seconds.
        for (int i = 0; i < 120 && !(app().getTuneAec() != null && app().getTuneAec().isProcessingTuning()); i++) {
            StartApp.runHost(1000);
        }
        AecTuningParams params = new AecTuningParams();
        params.setParamsValid(0);
        app().getTuneAec().setAecCalibrationParams(params);
    }

    /** Another user (a friend, a tribe host): a phone of its own, signed in with Google. */
    public static final class Friend {
        /**
         * The friend's own client. Calls made through it act as that user, separately from the
         * app's session.
         */
        public final ServiceRegistry phone;
        public final SignInResponse signIn;

        Friend(ServiceRegistry phone, SignInResponse signIn) {
            this.phone = phone;
            this.signIn = signIn;
        }

        public String userId() {
            return signIn.getUserId();
        }
    }

    /**
     * Adds a Google account under a unique email and takes an OAuth token for it through
     * GoogleAuthUtil. It then signs that account in on a new ServiceRegistry, so the user lives on
     * the same server as the app but has its own client and session.
     */
    public static Friend friend(String name) throws Exception {
        String email = name + "." + System.nanoTime() + "@example.com";
        AccountManager.get(app()).addAccountExplicitly(new Account(email, "com.google"), null, null);
        String token = GoogleAuthUtil.getToken(app(), email, "oauth2:profile email");
        ServiceRegistry phone = new ServiceRegistry(() -> { });
        SignInResponse response = phone.getUserApi().signInWithGoogle(
                new GoogleSignInRequest(token, false, null, false, "device-" + email));
        return new Friend(phone, response);
    }
}
