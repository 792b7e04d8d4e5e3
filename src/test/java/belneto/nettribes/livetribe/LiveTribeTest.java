package belneto.nettribes.livetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import iml.tribeway.R;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.chaton.InitiateTribeFromChaton;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.picturetribe.CoverImageSelect;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.playlists.AddToPlaylist;
import belneto.nettribes.playlists.PlaylistType;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.StartApp;
import jalvivan.c57server.api.model.TribeState;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;
import belneto.nettribes.imageUtils.CustomView;
import belneto.nettribes.imageUtils.ImageMode;
import belneto.nettribes.picturetribe.ImageSlideShow;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 24, the live tribe: the host's screen as the state machine opens it (SETUP_LIVE_TRIBE,
 * START_TRIBE, the engine's TRIBE_STARTED: LiveHostConfig's screen) on a phone with one camera,
 * the engine answering defaults; End ends it. Two live tribes posted in one session. After the
 * tribe, the offer to review its pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LiveTribeTest {

    @After
    public void close() {
        TribeScreens.closeAll();
    }

    /** Signs in on a phone with one camera and starts a live tribe, whose host screen is returned. */
    private static LiveHostActivity openLiveHostOnOneCameraPhone() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_LIVE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        return TribeScreens.open(LiveHostActivity.class);
    }

    @Test
    public void liveHostOpensWithCamera() throws Exception {
        LiveHostActivity screen = openLiveHostOnOneCameraPhone();
        // the compositor the pictures and the camera frames are drawn on, in the content view
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.content_view);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FrameCompositorView);
        assertFalse(screen.isFinishing());
        // no camera to swap to
        assertEquals(View.GONE, screen.findViewById(R.id.swap_camera_layout_deep).getVisibility());
        // Camera; the shutter, tapped where it shows, focuses the camera, which then takes the photo into the tribe
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(screen).clickMenuItem(R.id.Camera);
        AppTestSupport.tap(screen.findViewById(R.id.camera_mode_icon_deep));
        Camera camera = screen.pipController.camera;
        assertTrue("the shutter took no tap", shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(1, TribeScreens.app().getSessionManager().getContentSourceView().getSelectedItems().size());
        // End, tapped where it shows, ends the tribe
        AppTestSupport.tap(screen.findViewById(R.id.end_tribe_layout_deep));
        TribeScreens.started(TribeEnding.class);
    }

    /**
     * End opens the ending screen; the tribe is cancelled while that screen is paused (screen
     * off): it closes, as Back is swallowed there.
     */
    @Test
    public void endingScreenClosesOnCancelWhilePaused() throws Exception {
        openLiveHostOnOneCameraPhone();
        TribeScreens.fire(UiEvent.END_TRIBE);
        ActivityController<TribeEnding> ending =
                Robolectric.buildActivity(TribeEnding.class, TribeScreens.started(TribeEnding.class)).setup();
        ending.pause();
        TribeScreens.app().sendBroadcast(new Intent("belneto.nettribes.TRIBE_CANCELLED"));
        TribeScreens.idle();
        ending.resume();
        assertTrue("the ending screen stayed open", ending.get().isFinishing());
        ending.pause().stop().destroy();
    }

    /** Back from the host's full-screen camera goes to the pictures; the tribe's screen stays. */
    @Test
    public void backFromTheCameraKeepsTheLiveHost() throws Exception {
        LiveHostActivity screen = openLiveHostOnOneCameraPhone();
        shadowOf(screen).clickMenuItem(R.id.Camera);
        screen.onBackPressed();
        TribeScreens.idle();
        assertEquals(ImageMode.MODE_GALLERY, screen.liveTribeManager.getTribeMode());
        assertFalse("back closed the live tribe's screen", screen.isFinishing());
        assertNull("back opened another screen", shadowOf(TribeScreens.app()).getNextStartedActivity());
    }

    /**
     * Two live tribes in one session, each started as a conversation's "Start tribe" starts it
     * (job 40), with pictures of its own picked in the host's gallery, ended and posted from the
     * cover screen: each cover screen shows the tribe's own pictures, and each story on the server
     * has a cover and the tribe's pictures (one for the first tribe, two for the second).
     */
    @Test
    public void twoLiveTribesArePublishedWithTheirOwnPictures() throws Exception {
        TribeScreens.signIn();
        // the upload folders are on the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppTestSupport.Friend guest = AppTestSupport.friend("guest");
        for (int count = 1; count <= 2; count++) {
            new InitiateTribeFromChaton(TribeScreens.app(), guest.userId(), Arrays.asList(guest.userId()),
                    TribeScreens.app(), null).onImagesFetched(null, null);
            SignedInApp.settle();
            Tribe tribe = TribeScreens.app().getCurrentTribe();
            TribeScreens.fire(UiEvent.TRIBE_STARTED);
            LiveHostActivity host = TribeScreens.open(LiveHostActivity.class);
            // the phone's pictures in the host's gallery (as FoldersFragment lists them), each tapped, then Done
            List<GalleryImage> picked = pictures("tribe" + count, count);
            host.getGalleryImages().addAll(picked);
            host.getSelector().selectAll(picked);
            host.findViewById(R.id.gallery_done_layout).performClick();
            // the engine reports the guest in, then the tribe's end
            tribe.inviteProcessed("sip:" + guest.userId() + "@sip.example", 6);
            tribe.inviteAccepted(6);
            SignedInApp.settle();
            TribeScreens.fire(UiEvent.END_TRIBE);
            TribeScreens.open(TribeEnding.class);
            tribe.tribeEnded();
            SignedInApp.settle();
            CoverImageSelect cover = TribeScreens.open(CoverImageSelect.class);
            assertEquals(picked.get(0), cover.findViewById(R.id.image_select_cover).getTag());
            // Post, and Ok to the default title
            cover.findViewById(R.id.image_select_next).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartApp.runHost(6000);
            TribeContentApi api = ApiClientHolder.getInstance().getApi().getTribeContentApi();
            api.evictTribe(tribe.getTribeID());   // reads the server's copy
            TribeInfoStd story = api.getCachedTribe(tribe.getTribeID());
            assertEquals(TribeState.PUBLISHED, story.getTribeState());
            assertNotNull("story " + count + " has no cover", story.getFullCoverUri());
            assertEquals(Integer.valueOf(count), story.getTrailPicCount());
        }
    }

    private static List<GalleryImage> pictures(String name, int count) throws Exception {
        List<GalleryImage> images = new ArrayList<GalleryImage>();
        for (int i = 0; i < count; i++) {
            File file = new File(TribeScreens.app().getCacheDir(), name + "-" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            GalleryImage image = new GalleryImage();
            image.setPath(file.getAbsolutePath());
            image.setTitle(file.getName());
            images.add(image);
        }
        return images;
    }

    @Test
    public void liveClientOpensOnAcceptedInvite() throws Exception {
        TribeScreens.signIn();
        TribeScreens.invitedAndJoined(UiEvent.INCOMING_LIVE_TRIBE, TribeKind.LIVE, "live-24");
        LiveClientActivity screen = TribeScreens.open(LiveClientActivity.class);
        assertEquals(LiveTribeClient.class, TribeScreens.app().getCurrentTribe().getClass());
        assertEquals("live-24", TribeScreens.app().getCurrentTribe().getTribeID());
        // the pictures and the host's pointers are drawn on the receiver's view
        assertTrue(screen.findViewById(R.id.pointerView) instanceof CustomView);
        assertFalse(screen.isFinishing());
    }

    /**
     * After a live tribe, Home offers to review its pictures (LiveTribeTerminationPopup with the
     * playlist RenameClickedPictures wrote): Review opens them, and their "Add pictures" the
     * gallery; OK only closes the offer.
     */
    @Test
    public void reviewOfferOpensThePictures() throws Exception {
        TribeScreens.signIn();
        File playlist = File.createTempFile("live", ".p_list");
        new PlaylistJsonUtil().createPlaylist(pictures("review", 1), playlist.getAbsolutePath(), PlaylistType.USER_PLAYLIST);
        LiveTribeTerminationPopup offer = reviewOffer(playlist);
        assertEquals("Review", ((TextView) offer.findViewById(R.id.review)).getText().toString());
        AppTestSupport.tap(offer.findViewById(R.id.review));
        ImageSlideShow slideshow = TribeScreens.open(ImageSlideShow.class);
        assertEquals(playlist, slideshow.getIntent().getSerializableExtra("playlistFile"));
        AppTestSupport.tap(slideshow.findViewById(R.id.add_image));
        TribeScreens.started(AddToPlaylist.class);

        offer = reviewOffer(playlist);
        assertEquals("OK", ((TextView) offer.findViewById(R.id.okay)).getText().toString());
        AppTestSupport.tap(offer.findViewById(R.id.okay));
        assertTrue(offer.isFinishing());
        assertNull("OK opened a screen", shadowOf(TribeScreens.app()).getNextStartedActivity());
    }

    private static LiveTribeTerminationPopup reviewOffer(File playlist) {
        Intent review = new Intent(TribeScreens.app(), LiveTribeTerminationPopup.class);
        review.putExtra("playlistFile", playlist);
        return Robolectric.buildActivity(LiveTribeTerminationPopup.class, review).setup().get();
    }
}
