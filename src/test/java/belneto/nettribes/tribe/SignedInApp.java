package belneto.nettribes.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.stub.BackendServer;
import jalvivan.nettribes.api.ApiFacade;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.tribemanager.CheckExistingLogin;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.contacts.ContactsSelectionForTribe;
import belneto.nettribes.invitation.StartTribe;
import belneto.nettribes.invitation.TribeDesc;
import iml.tribeway.R;
import jalvivan.remote.client.ApiTestSupport;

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
        api.getUserApi().signIn(ApiTestSupport.facebookToken(account), false, null, false, "device-" + account);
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

    /** The screen that the app started next, which must be the expected one. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The host's way from INITIATE_PICTURE_TRIBE to "next" on TribeDesc, with guest picked. */
    public static Tribe startPictureTribe(AppTestSupport.Friend guest, String title) {
        NApplication app = (NApplication) RuntimeEnvironment.getApplication();
        app.getSessionManager().fireTrigger(UiEvent.INITIATE_PICTURE_TRIBE);
        Tribe tribe = app.getCurrentTribe();
        assertTrue(tribe instanceof TribeHost);
        assertEquals(TribeKind.PICTURE, tribe.tribeType());
        settle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the gallery: its pick ends in PICTURE_SELECTED
        }
        app.getSessionManager().fireTrigger(UiEvent.PICTURE_SELECTED);
        nextStarted(ContactsSelectionForTribe.class);
        tribe.addToParticipantList(guest.userId());
        app.getSessionManager().fireTrigger(UiEvent.TRIBE_INV_DESC);

        TribeDesc desc = Robolectric.buildActivity(TribeDesc.class, nextStarted(TribeDesc.class)).setup().get();
        ((EditText) desc.findViewById(R.id.tribe_desc_title)).setText(title);
        desc.findViewById(R.id.next).performClick();
        nextStarted(StartTribe.class);
        return tribe;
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
