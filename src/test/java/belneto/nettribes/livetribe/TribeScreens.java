package belneto.nettribes.livetribe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;
import jalvivan.remote.client.ApiTestSupport;

/**
 * For the tribe screen tests: a user signed in through the app's API (with the token the Facebook
 * stand-in hands out) and the state machine moved on by SIGNED_IN; events fired on the app's
 * session manager; the screen the app then starts is created as the host would create it.
 */
public final class TribeScreens {

    private TribeScreens() {
    }

    public static NApplication app() {
        return AppTestSupport.app();
    }

    public static void signIn() {
        BackendServer.startAndPointApp();
        ApiClientHolder.init(app(), app().getSessionManager());
        // nanoTime makes each call a new server account, for example "tpics.123456789".
        String account = "tpics." + System.nanoTime();
        String token = ApiTestSupport.facebookToken(account);
        ApiClientHolder.getInstance().getApi().getUserApi().signIn(token, false, null, false, "device-" + account);
        assertTrue(ApiClientHolder.getInstance().getApi().getUserApi().isSignedIn());
        // The app's self id is the server's id for that account, set before SIGNED_IN is fired.
        app().setSelfId(ApiClientHolder.getInstance().getApi().getUserApi().getUserId2());
        app().markInitialized();   // as CheckExistingLogin does once a login is found
        fire(UiEvent.SIGNED_IN);
    }

    /**
     * A tribe invitation as the engine's invite reaches the session manager (TribeController's
     * INCOMING_*_TRIBE with the TribeSession), then accepted (JOIN_TRIBE) and started.
     */
    public static void invitedAndJoined(UiEvent incoming, TribeKind kind, String tribeId) {
        TribeInfo2 info = new TribeInfo2();
        info.setTribeId(tribeId);
        info.setTitle("Invited tribe");
        // The kind is sent as its ordinal, so reordering TribeKind changes the type sent.
        info.setType(kind.ordinal());
        TribeSession session = new TribeSession(info, tribeId, 0, new TribePermissions(0));
        app().getSessionManager().fireTriggerWithArg(new TypedEvent<TribeSession>(incoming, TribeSession.class), session);
        // The invitation is handled before JOIN_TRIBE is fired.
        idle();
        fire(UiEvent.JOIN_TRIBE, UiEvent.TRIBE_STARTED);
    }

    public static void idle() {
        // Advances the main looper by 300 ms. Tasks posted for later than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static void fire(UiEvent... events) {
        for (UiEvent event : events) {
            // Idling after each event lets the next one see whatever the previous event started.
            app().getSessionManager().fireTrigger(event);
            idle();
        }
    }

    /** The last activity of class cls that the app started (others started are dropped). */
    public static Intent started(Class<? extends Activity> cls) {
        Intent found = null;
        Intent intent;
        // Drains the whole queue, so a later call sees only screens started after this one. When
        // several match, the last one wins.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // The name is matched exactly, so subclasses of cls are not found.
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                found = intent;
            }
        }
        assertNotNull(cls.getSimpleName() + " not started", found);
        return found;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Creates, starts and resumes the screen the app started. */
    public static <T extends Activity> T open(Class<T> cls) {
        // Fails if the app did not start cls. The screen gets the very intent the app started it
        // with.
        ActivityController<T> controller = Robolectric.buildActivity(cls, started(cls)).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Pauses and destroys the screens opened (their LocalBroadcastManager receivers would
     * otherwise outlive the test: the support library's instance is not reset between tests).
     */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                // A failure is printed, not rethrown, so one screen failing to close neither
                // leaves the others open nor fails the test.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + controller.get() + ": " + e);
            }
        }
        // Emptied so the next test starts with no screens to close.
        opened.clear();
    }
}
