package belneto.nettribes.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import backend.stub.BackendServer;
import jalvivan.nettribes.api.ApiFacade;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.tribemanager.CheckExistingLogin;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.AppTestSupport;
import belneto.nettribes.contacts.ContactsTribe;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.wall.Home;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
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

    /**
     * Signs in a new account on the stub backend and brings the app to the signed-in state. The
     * name gets System.nanoTime() appended ("rater" becomes "rater.<nanos>"), so calls that reuse
     * a name still get distinct accounts and devices.
     */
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
        // Drains every queued service start and runs only CheckExistingLogin by hand; the others
        // are dropped. The loop polls until the queue is empty, so services started while
        // CheckExistingLogin runs are picked up too.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (CheckExistingLogin.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(CheckExistingLogin.class, started).create().handleIntent();
            }
        }
        // Settling before draining lets screens posted by background work land in the queue first,
        // so they are drained as well.
        settle();
        // The empty body is the point: the queue is emptied so that nextStarted only ever sees
        // screens the test itself caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened on the way in are not the tests' concern
        }
        return app;
    }

    /**
     * This is the same API object signIn used; ApiClientHolder is initialised in signIn, so call
     * this after it.
     */
    public static ApiFacade api() {
        return ApiClientHolder.getInstance().getApi();
    }

    /** The screen that the app started next, which must be the expected one. */
    public static Intent nextStarted(Class<? extends Activity> expected) {
        // Settles first so activities started from background results are queued. Only the next
        // start is taken, so an unexpected earlier screen fails the check.
        settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * The phone's pictures as the MediaStore hands them to the gallery: one folder ("Lake") with one
     * picture, a real JPEG file.
     */
    public static class DevicePictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The file is rewritten on every query: a 64x48 bitmap compressed as JPEG at quality
            // 90. This way the DATA path always names a readable file.
            File picture = new File(getContext().getCacheDir(), "lake.jpg");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                // query cannot throw checked exceptions, so a write failure ends the test this
                // way.
                throw new IllegalStateException(e);
            }
            MatrixCursor pictures = new MatrixCursor(new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME});
            // Projection, selection and order are ignored, so every query yields this one row.
            // BUCKET_ID "lake" puts it in the single folder "Lake".
            pictures.addRow(new Object[] {1, picture.getPath(), "lake", "Lake", "lake.jpg"});
            return pictures;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg; writes below change nothing and report nothing
            // changed.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The host's way to a picture tribe, on the screens: Home's drawer "Share Pictures", the phone's
     * picture folder picked (long press) and "Next"; on ContactsTribe the guest (made a friend
     * here) and Done; the title typed on TribeDesc, the views of the ids in taps tapped, and "next".
     * StartTribe then waits.
     */
    public static Tribe startPictureTribe(AppTestSupport.Friend guest, String title, int... taps) {
        NApplication app = (NApplication) RuntimeEnvironment.getApplication();
        // Both sides act: the app sends the request and the guest's side creates the connection.
        api().getRelationApi().sendConnectionRequest(guest.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        guest.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        // the acceptance reaches the app as a notification, synced as on a push
        Robolectric.buildIntentService(SyncNotificationsService.class).create().handleIntent();
        // Registered under MediaStore.AUTHORITY so the gallery's MediaStore queries reach
        // DevicePictures.
        Robolectric.buildContentProvider(DevicePictures.class).create(MediaStore.AUTHORITY);
        app.getSessionManager().fireTrigger(UiEvent.LAUNCH_HOME);
        Home home = Robolectric.buildActivity(Home.class, nextStarted(Home.class)).setup().get();

        home.findViewById(R.id.rel_picture_tribe).performClick();
        settle();
        GridView folders = (GridView) home.findViewById(R.id.folders_grid);
        // Position 0 is the only folder DevicePictures yields.
        View lake = folders.getAdapter().getView(0, null, folders);
        folders.getOnItemLongClickListener().onItemLongClick(folders, lake, 0, 0);
        AppTestSupport.tap(home.findViewById(R.id.gallery_footer));   // "Next", over the bottom bar

        ContactsTribe contacts = Robolectric.buildActivity(ContactsTribe.class, nextStarted(ContactsTribe.class)).setup().get();
        settle();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        String guestName = guest.phone.getProfileService().getUserProfile(UserIdentity.SOCIAL, null).getSocial().getDisplayName();
        // Every row showing the guest's display name is clicked. If no row matches, nothing is
        // selected, and the participants check below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.name);
            if (name != null && name.getText().toString().equals(guestName)) {
                list.performItemClick(row, i, i);
            }
        }
        contacts.findViewById(R.id.next).performClick();
        // The tribe is read right after Done and must be a picture tribe whose only participant is
        // the guest.
        Tribe tribe = app.getCurrentTribe();
        assertEquals(TribeKind.PICTURE, tribe.tribeType());
        assertEquals(Arrays.asList(guest.userId()), tribe.getTribeParticipants());

        TribeDesc desc = Robolectric.buildActivity(TribeDesc.class, nextStarted(TribeDesc.class)).setup().get();
        ((EditText) desc.findViewById(R.id.tribe_desc_title)).setText(title);
        assertEquals("Start tribe", ((TextView) desc.findViewById(R.id.next)).getText().toString());
        // Ids in taps are tapped in the given order; an id not on TribeDesc gives a null view and
        // fails here.
        for (int id : taps) {
            View view = desc.findViewById(id);
            // scrolled to, as a finger would (the focused title keeps the list scrolled down)
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            AppTestSupport.tap(view);
        }
        AppTestSupport.tap(desc.findViewById(R.id.next));
        nextStarted(StartTribe.class);
        return tribe;
    }

    /** Lets background tasks finish and post their results to the main thread. */
    public static void settle() {
        // Each round runs 100 ms of main-looper time, then sleeps 30 ms of real time so background
        // threads can post. That is 3 s of looper time and about 0.9 s of wall time. An interrupt
        // is re-flagged and the rounds go on.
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
