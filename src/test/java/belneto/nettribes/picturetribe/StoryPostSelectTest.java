/*
 * Drives the three story screens (PlaylistPostSelect, AddPlaylistPostSelect and CoverImageSelect)
 * under Robolectric. Each test puts gallery pictures into the session's shared selection, then
 * builds the screen from an Intent. Before every test the backend stub is started and
 * ApiClientHolder is bound to the application. Publishing tests then sign in, create the tribe
 * through TribeApi, call handleNextAction and let runHost pump the main looper and start the
 * services the app queues. They end by checking that CoverUploadService ran and that the server
 * ReTribe and the cached tribe reached their published states. The helpers keep no fields of their
 * own: all state lives in the application singleton and its session manager, so a selection set by
 * one helper is what the next screen built reads.
 */
package belneto.nettribes.picturetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Service;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.stub.BackendServer;
import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.TribeStatus;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.remote.client.ApiTestSupport;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17, 18 and 28: the story screens (ImageSelectBase and its three screens) opened as the
 * UiEvent closures open them (IClosure7 / IClosure9 / IClosure41: the selected pictures moved to
 * pending, "tribeID" in the extras), with the app's own tasks against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryPostSelectTest {

    /**
     * The cast assumes the test application is an NApplication; every helper and test reaches the
     * session manager, current tribe and self id through this one instance.
     */
    private NApplication app() {
        return (NApplication) RuntimeEnvironment.getApplication();
    }

    /** Pictures on disk, as the gallery hands them over. */
    private ArrayList<GalleryImage> pictures(int count) throws Exception {
        // Writes count real JPEG files of 320 by 240 pixels into the app's cache directory and
        // wraps each in a GalleryImage with its absolute path and file name. For example,
        // pictures(2) gives picture0.jpg and picture1.jpg. The files share names across tests, so
        // a later call overwrites the earlier files.
        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        for (int i = 0; i < count; i++) {
            File file = new File(app().getCacheDir(), "picture" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // The first picture is red and every later one is blue, so picture 0 can be told apart
            // from the others by its pixels.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            // Try-with-resources closes the stream, so the JPEG is complete on disk before any
            // screen or upload task reads the path.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            GalleryImage image = new GalleryImage();
            image.setPath(file.getAbsolutePath());
            image.setTitle(file.getName());
            images.add(image);
        }
        return images;
    }

    /** What IClosure7/8/9 do before they open the screen. */
    private void selectAsPending(List<GalleryImage> images) {
        // The content source view is the session-wide selection the story screens read when they
        // open, so it must be filled before the activity is built.
        MutableSelection<GalleryImage> selection = app().getSessionManager().getContentSourceView();
        selection.setSelectedItems(images);
        // Pending is copied from what the selection returns after setSelectedItems, not from the
        // list passed in, so pending matches whatever the selection kept.
        selection.setPendingItems(selection.getSelectedItems());
    }

    /** The app's API client, pointed at the backend stand-in, as the app's start makes it. */
    @Before
    public void startApi() {
        // Runs before every test, so each test, signed in or not, has a started backend, and the
        // value the server start returns is logged.
        System.out.println("backend: " + BackendServer.startAndPointApp());
        // Initialised after the server start, so the client held by ApiClientHolder.getInstance()
        // is the one the screens, tasks and test assertions all share.
        ApiClientHolder.init(app(), app().getSessionManager());
    }

    /** Signs a user in through the app's API, with the token the Facebook stand-in hands out. */
    private void signIn() {
        // System.nanoTime makes the account name different on every call, so each test signs in as
        // a fresh user.
        String account = "story." + System.nanoTime();
        String token = ApiTestSupport.facebookToken(account);
        // The device id is built from the same account string, so each sign-in also gets its own
        // device.
        ApiClientHolder.getInstance().getApi().getUserApi().signIn(token, false, null, false, "device-" + account);
        assertTrue(ApiClientHolder.getInstance().getApi().getUserApi().isSignedIn());
        // The app's self id is set from the signed-in user, so screens that check the current user
        // see this account.
        app().setSelfId(ApiClientHolder.getInstance().getApi().getUserApi().getUserId2());
        // the upload folders are on the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The host's part: runs the main looper and the services the app starts; returns the names
     * of the services and activities started.
     */
    private List<String> runHost(long millis) throws Exception {
        // Names are collected in start order, services and activities mixed, so callers only test
        // membership.
        List<String> started = new ArrayList<String>();
        // The shadow application records every startService and startActivity the app makes; the
        // loops below pop those records one by one.
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        // The limit is wall-clock time, not looper time, because the app's tasks run on real
        // background threads that need real time to reach the backend.
        long end = System.currentTimeMillis() + millis;
        // Start ids count up from 1 across all services started within one call, as a real host
        // would number them.
        int startId = 0;
        // Each round advances the main looper by 100 ms, then drains the queued services, then the
        // queued activities, then sleeps 50 ms. For example, runHost(6000) runs at most about 40
        // rounds. Idling comes first so that work posted by background tasks can start services
        // before the drain.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = host.getNextStartedService()) != null) {
                // The class name is taken from the intent's component, so the service intents here
                // are expected to name their class explicitly.
                String name = intent.getComponent().getClassName();
                started.add(name);
                // Each queued service is built and run through create and onStartCommand, the part
                // of the lifecycle that starts its work. asSubclass throws if the named class is
                // not a Service.
                Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent)
                        .create().startCommand(0, ++startId);
            }
            while ((intent = host.getNextStartedActivity()) != null) {
                // Activities are only recorded, never launched. An intent without a component is
                // recorded by its string form.
                started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.toString());
            }
            // The real-time sleep gives background tasks time to finish network calls between
            // looper rounds.
            Thread.sleep(50);
        }
        return started;
    }

    /**
     * Twenty rounds of 100 ms looper time plus a 50 ms sleep let a screen's own loading tasks
     * finish. Unlike runHost, started services and activities are not drained, so they stay queued
     * for the next runHost.
     */
    private void runHostQuietly() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void idle() {
        // Advances only simulated main-looper time by 500 ms with no real sleep, so posted UI work
        // runs but background threads get no extra time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void playlistPostListsPendingPicturesAndTakesTappedCover() throws Exception {
        // Needs no sign-in, because it only checks the screen's state after setup. The tribe id
        // here is a literal that the screen just stores.
        ArrayList<GalleryImage> images = pictures(2);
        selectAsPending(images);
        Intent intent = new Intent(app(), PlaylistPostSelect.class)
                .putExtra("tribeID", "story-17").putExtra("failedTribe", false);
        // setup() takes the activity through create, start and resume, so fields filled in those
        // callbacks can be read right after.
        PlaylistPostSelect screen = Robolectric.buildActivity(PlaylistPostSelect.class, intent).setup().get();
        // Lets the grid fragment's posted work run before its selected items are counted.
        idle();

        assertEquals("story-17", screen.tribeId);
        assertEquals(TribeKind.PLAYLIST_POST, screen.tribeType);
        assertNotNull("grid fragment not created", screen.gridFragment);
        assertEquals(2, screen.gridFragment.getSelectedItems().size());
        assertEquals(View.GONE, screen.nextButton.getVisibility());
        // By default the cover view is tagged with the first pending picture itself (assertSame
        // checks identity), not a copy.
        assertSame(images.get(0), screen.coverView.getTag());

        // a tap on the second picture of the grid makes it the cover
        screen.setCoverImage(images.get(1));
        // prepareImages is called after setCoverImage, so the cover index is worked out against
        // the current selection. With the selection [picture0, picture1] and picture1 as cover,
        // the index is 1 and coverUri is picture1's path.
        screen.prepareImages();
        assertEquals(2, screen.imageSelection.size());
        assertEquals(1, screen.getCoverIndex());
        assertEquals(images.get(1).getPath(), screen.coverUri);
        assertNotNull(screen.getCoverBitmap());
    }

    @Test
    public void playlistPostPublishesStory() throws Exception {
        signIn();
        ArrayList<GalleryImage> images = pictures(2);
        selectAsPending(images);
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        // what AddPlaylistTask does before POST_PLAYLIST
        String tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, TribeType.PLAYLIST_POST, C57Boolean.TRUE,
                images, null).getTribeId();
        Intent intent = new Intent(app(), PlaylistPostSelect.class)
                .putExtra("tribeID", tribeId).putExtra("failedTribe", false);
        PlaylistPostSelect screen = Robolectric.buildActivity(PlaylistPostSelect.class, intent).setup().get();
        idle();
        // job 28: "Public" picked in the visibility popup and shown as the story's visibility
        screen.findViewById(iml.tribeway.R.id.image_select_visibility).performClick();
        idle();
        View popup = screen.getSupportFragmentManager().findFragmentByTag("fragment_VisibilityPopupPlaylist").getView();
        RadioButton everyone = (RadioButton) popup.findViewById(iml.tribeway.R.id.post_tribe_visibility_all);
        // Choosing the radio button alone does not change the label; the footer click confirms the
        // choice, and only then does the label read Public.
        everyone.performClick();
        popup.findViewById(iml.tribeway.R.id.visibility_info_footer).performClick();
        idle();
        assertEquals("Public", ((TextView) screen.findViewById(iml.tribeway.R.id.image_select_visibility_label)).getText().toString());

        // no title given: posted with the default title
        screen.handleNextAction();
        // Eight seconds of host time let the publish tasks reach the backend and start the cover
        // upload service.
        List<String> started = runHost(8000);
        System.out.println("started: " + started);
        assertTrue(started.contains(CoverUploadService.class.getName()));

        assertEquals("Story, Just shared", screen.tribeTitle);
        ReTribeInfo retribe = tribeApi.getReTribe(tribeId);
        assertNotNull(retribe);
        // The server-side ReTribe keeps a cover status and a tribe status, while the content API's
        // cached tribe keeps its own state, so both are checked.
        assertEquals(CoverPhotoStatus.CREATED, retribe.getCoverPhotoStatus());
        assertEquals(TribeStatus.PUBSLISHED, retribe.getTribeStatus());
        // stored as published only when the server took the publish call
        assertEquals(TribeState.PUBLISHED, ApiClientHolder.getInstance().getApi().getTribeContentApi()
                .getCachedTribe(tribeId).getTribeState());
    }

    @Test
    public void addPicturesToStoryPublishesThemWithNewCover() throws Exception {
        signIn();
        ArrayList<GalleryImage> images = pictures(2);
        // The story first holds only picture0, which is both the pending selection and the content
        // it is created with.
        selectAsPending(images.subList(0, 1));
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        String tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, TribeType.PLAYLIST_POST, C57Boolean.TRUE,
                images.subList(0, 1), null).getTribeId();
        PlaylistPostSelect post = Robolectric.buildActivity(PlaylistPostSelect.class, new Intent(app(),
                PlaylistPostSelect.class).putExtra("tribeID", tribeId).putExtra("failedTribe", false)).setup().get();
        idle();
        post.handleNextAction();
        // The first publish must finish before pictures are added, so the add screen opens on an
        // already published story.
        runHost(6000);
        assertEquals(TribeState.PUBLISHED, ApiClientHolder.getInstance().getApi().getTribeContentApi()
                .getCachedTribe(tribeId).getTribeState());

        // job 18: the second picture added (what AddPicturesActivity and IClosure9 hand over)
        selectAsPending(images.subList(1, 2));
        AddPlaylistPostSelect add = Robolectric.buildActivity(AddPlaylistPostSelect.class, new Intent(app(),
                AddPlaylistPostSelect.class).putExtra("tribeID", tribeId)).setup().get();
        // Gives the add screen's startup work, including its cover load, time to finish before the
        // cover is chosen by hand.
        runHostQuietly();
        // picture1 is set as the new cover, so the post must upload a cover again and the
        // ReTribe's cover status checked below must be CREATED.
        add.setCoverImage(images.get(1));
        add.handleNextAction();
        List<String> started = runHost(6000);
        System.out.println("started: " + started);
        assertTrue(started.contains(CoverUploadService.class.getName()));
        ReTribeInfo retribe = tribeApi.getReTribe(tribeId);
        assertEquals(CoverPhotoStatus.CREATED, retribe.getCoverPhotoStatus());
        assertEquals(TribeStatus.PUBSLISHED, retribe.getTribeStatus());
        assertEquals(TribeState.PUBLISHED, ApiClientHolder.getInstance().getApi().getTribeContentApi()
                .getCachedTribe(tribeId).getTribeState());
    }

    @Test
    public void addPicturesScreenOpensWithShareAction() throws Exception {
        ArrayList<GalleryImage> images = pictures(1);
        selectAsPending(images);
        // Without sign-in or a real tribe, only the state the screen sets up on its own is
        // checked.
        Intent intent = new Intent(app(), AddPlaylistPostSelect.class).putExtra("tribeID", "story-18");
        AddPlaylistPostSelect screen = Robolectric.buildActivity(AddPlaylistPostSelect.class, intent).setup().get();
        idle();

        assertEquals("Share", screen.actionLabel);
        assertEquals(View.GONE, screen.noticeLayout.getVisibility());
        assertEquals(1, screen.gridFragment.getSelectedItems().size());
        // the story has no cover the app can load (CoverBitmapLoadTask), so the first picture is
        // shown and posted as the new cover
        runHostQuietly();
        assertSame(images.get(0), screen.coverView.getTag());
        // hasSelection is true once the fallback cover has been taken from the pending pictures.
        assertTrue(screen.hasSelection);
    }

    @Test
    public void coverSelectAfterTribeListsTribePictures() throws Exception {
        ArrayList<GalleryImage> images = pictures(2);
        // a tribe's end (CREATE_COVER_PHOTO) hands no pending pictures: the tribe's selection is used
        app().getSessionManager().getContentSourceView().clearPending();
        app().getSessionManager().getContentSourceView().setSelectedItems(images);
        // The current tribe set on the app is what tells the screen it is a picture tribe, which
        // gives the PICTURE kind and the Skip post button.
        app().setCurrentTribe(new PictureTribeHost(app()));
        CoverImageSelect screen = Robolectric.buildActivity(CoverImageSelect.class,
                new Intent(app(), CoverImageSelect.class)).setup().get();
        idle();

        assertEquals(TribeKind.PICTURE, screen.tribeType);
        assertEquals("Skip post", screen.skipButton.getText().toString());
        assertEquals(2, screen.gridFragment.getSelectedItems().size());
        assertSame(images.get(0), screen.coverView.getTag());
    }

    /** Job 28 after a restarted tribe: the popup starts on the custom visibility its story had. */
    @Test
    public void restartedCustomTribeKeepsCustomVisibility() throws Exception {
        ArrayList<GalleryImage> images = pictures(1);
        app().getSessionManager().getContentSourceView().clearPending();
        app().getSessionManager().getContentSourceView().setSelectedItems(images);
        PictureTribeHost host = new PictureTribeHost(app());
        // Only the visibility is set on the details, so the popup's starting choice can come only
        // from them.
        RetribeDetails details = new RetribeDetails();   // as RestartTribeTask sets them
        details.setVisibility(TribeVisibility.CUSTOM);
        host.setRetribeDetails(details);
        app().setCurrentTribe(host);
        CoverImageSelect screen = Robolectric.buildActivity(CoverImageSelect.class,
                new Intent(app(), CoverImageSelect.class)).setup().get();
        idle();

        screen.findViewById(iml.tribeway.R.id.image_select_visibility).performClick();
        idle();
        View popup = screen.getSupportFragmentManager().findFragmentByTag("fragment_VisibilityPopupPlaylist").getView();
        assertTrue("custom visibility not kept",
                ((RadioButton) popup.findViewById(iml.tribeway.R.id.post_tribe_visibility_custom)).isChecked());
    }

    @Test
    public void endedTribePublishedAsStoryWithCover() throws Exception {
        signIn();
        ArrayList<GalleryImage> images = pictures(2);
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        String tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, TribeType.PICTURE, C57Boolean.TRUE,
                images, null).getTribeId();
        // it ran, and was ended as TribeEnding ends it (POST tribes/{t}/end) before CREATE_COVER_PHOTO
        tribeApi.updateTribeStatus(TribeStatus.ONGOING, tribeId);
        for (GalleryImage image : images) {
            tribeApi.addTribeImage(tribeId, image);   // the pictures shown in it
        }
        tribeApi.endTribe(tribeId);
        // the tribe that just ended, with the pictures it showed
        PictureTribeHost host = new PictureTribeHost(app());
        TribeInfo2 info = new TribeInfo2();
        // The host carries only the tribe id, which the screen picks up as its tribeId, as checked
        // below.
        info.tribeId = tribeId;
        host.setmTribeInfo(info);
        app().setCurrentTribe(host);
        app().getSessionManager().getContentSourceView().clearPending();
        app().getSessionManager().getContentSourceView().setSelectedItems(images);

        CoverImageSelect screen = Robolectric.buildActivity(CoverImageSelect.class,
                new Intent(app(), CoverImageSelect.class)).setup().get();
        runHostQuietly();
        assertEquals(tribeId, screen.tribeId);
        // Setting the field directly stands in for the title popup, so the publish uses this title
        // instead of the default.
        screen.tribeTitle = "Our tribe";   // as the title popup leaves it
        screen.setCoverImage(images.get(1));
        screen.handleNextAction();
        List<String> started = runHost(6000);
        System.out.println("started: " + started);
        // The cover upload service has to start for the publish path to run; CREATED cover status
        // confirms that picture1 was uploaded.
        assertTrue(started.contains(CoverUploadService.class.getName()));
        ReTribeInfo retribe = tribeApi.getReTribe(tribeId);
        assertEquals(CoverPhotoStatus.CREATED, retribe.getCoverPhotoStatus());
        assertEquals(TribeStatus.PUBSLISHED, retribe.getTribeStatus());
        assertEquals(TribeState.PUBLISHED, ApiClientHolder.getInstance().getApi().getTribeContentApi()
                .getCachedTribe(tribeId).getTribeState());
    }

    @Test
    public void skippedCoverPublishesTribeWithoutCover() throws Exception {
        signIn();
        ArrayList<GalleryImage> images = pictures(1);
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        String tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, TribeType.PICTURE, C57Boolean.TRUE,
                images, null).getTribeId();
        tribeApi.updateTribeStatus(TribeStatus.ONGOING, tribeId);
        // The tribe is ended without any images added, unlike the cover test above.
        tribeApi.endTribe(tribeId);
        PictureTribeHost host = new PictureTribeHost(app());
        TribeInfo2 info = new TribeInfo2();
        info.tribeId = tribeId;
        host.setmTribeInfo(info);
        app().setCurrentTribe(host);
        app().getSessionManager().getContentSourceView().clearPending();
        app().getSessionManager().getContentSourceView().setSelectedItems(images);

        CoverImageSelect screen = Robolectric.buildActivity(CoverImageSelect.class,
                new Intent(app(), CoverImageSelect.class)).setup().get();
        runHostQuietly();
        // back asks first (FlowInfoPopup); its positive action skips the post
        screen.onBackPressed();
        idle();
        TextView skip = (TextView) screen.getSupportFragmentManager().findFragmentByTag("fragment_SkipTribePost")
                .getView().findViewById(iml.tribeway.R.id.info_postive_action);
        assertEquals("OK", skip.getText().toString());
        skip.performClick();
        List<String> started = runHost(6000);
        System.out.println("started: " + started);
        // The upload service still starts when the cover is skipped; it carries the publish
        // without a cover.
        assertTrue(started.contains(CoverUploadService.class.getName()));
        // published with no cover: nothing left to post, so the local ReTribe is gone
        assertEquals(null, tribeApi.getReTribe(tribeId));
        assertEquals(TribeState.PUBLISHED, ApiClientHolder.getInstance().getApi().getTribeContentApi()
                .getCachedTribe(tribeId).getTribeState());
    }
}
