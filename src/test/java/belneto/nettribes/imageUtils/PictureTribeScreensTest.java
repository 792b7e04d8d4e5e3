/*
 * Robolectric tests that open the picture tribe's screens by signing in through TribeScreens and
 * firing the state machine's events in order, then check what each screen shows and does. The host
 * tests fire SETUP_PICTURE_TRIBE, START_TRIBE and TRIBE_STARTED before opening
 * PictureShareActivity; the receiver test goes through an accepted invite. Some tests reach into
 * the current tribe's ImageManager or DrawInitIntf to set state before or after the screen opens.
 * TribeScreens.closeAll runs after every test, whatever its outcome.
 */
package belneto.nettribes.imageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import iml.tribeway.R;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.draw.DrawInitIntf;
import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.livetribe.TribeScreens;
import belneto.nettribes.picturetribe.PictureReceiverActivity;
import belneto.nettribes.picturetribe.PictureShareActivity;
import belneto.nettribes.picturetribe.PictureTribeClient;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 21's screens: the picture tribe host's share screen (SETUP_PICTURE_TRIBE, START_TRIBE,
 * TRIBE_STARTED: PictureShareConfig) and the invited client's receiver screen (INCOMING_PICTURE_TRIBE,
 * JOIN_TRIBE, TRIBE_STARTED: PictureReceiverConfig), the engine answering defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class PictureTribeScreensTest {

    @After
    public void close() {
        // JUnit calls this even when a test's assertion throws, so the close still runs after a
        // failed test.
        TribeScreens.closeAll();
    }

    @Test
    public void pictureShareOpensWithGridAndAddButton() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_PICTURE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        ((PictureTribeHost) TribeScreens.app().getCurrentTribe()).getPictureMgr().getMasterImageList()
                .add(new ImageInfo("picture-19.jpg", "picture-19", 1));
        // The picture goes into the master list before the screen opens, so the screen is built
        // for a tribe that already has one picture.
        PictureShareActivity screen = TribeScreens.open(PictureShareActivity.class);
        assertFalse(screen.isFinishing());
        // the shown pictures' grid and the "add pictures" button beside the picture
        assertNotNull(screen.findViewById(R.id.thumbnail_grid_view));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_pictures_layout_deep).getVisibility());
        // A non-null parent means the host's picture view is attached to the layout, not just
        // declared in it.
        assertNotNull(screen.findViewById(R.id.picture_content_parent_view_host).getParent());
        // the tribe has a picture: the block's icon is hidden, its word shows and a tap on it opens the gallery
        assertEquals(View.GONE, screen.findViewById(R.id.add_images_icon).getVisibility());
        AppTestSupport.tap(screen.findViewById(R.id.add_pictures_word));
        // Runs the main looper's pending work so the gallery start from the tap is recorded before
        // open looks for it.
        TribeScreens.idle();
        TribeScreens.open(PictureGallery.class);
    }

    /** A good network reported: its icon shows, and 5 s later is hidden on the main thread, nothing crashing. */
    @Test
    public void goodNetworkIconHidesAfterFiveSeconds() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_PICTURE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        PictureShareActivity screen = TribeScreens.open(PictureShareActivity.class);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the exception.
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread, since the delayed hide need not run on the
        // test's thread; the old handler is put back in the finally block.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // The broadcast with showBadNetwork set to 0 is the good-network report the test's doc
            // describes.
            TribeScreens.app().sendBroadcast(new Intent("belneto.nettribes.UPDATE_BAD_NETWORK_ICON").putExtra("showBadNetwork", 0));
            TribeScreens.idle();
            View icon = screen.findViewById(R.id.bad_network_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // Polls up to 80 times at 100 ms, about 8 s, which covers the 5 s delay with margin;
            // it stops early once the icon's tag is cleared.
            for (int i = 0; i < 80 && icon.getTag() != null; i++) {
                Thread.sleep(100);
                TribeScreens.idle();
            }
            // Checked before visibility, so a background crash is reported as such rather than as
            // a visibility mismatch.
            assertNull("crashed off the main thread: " + crash[0], crash[0]);
            assertEquals(View.GONE, icon.getVisibility());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A send completes and its ring fades out; the next send (progress back below 1.0) shows the ring again. */
    @Test
    public void progressRingShowsAgainForTheNextSend() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_PICTURE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        PictureShareActivity screen = TribeScreens.open(PictureShareActivity.class);
        ImageManager manager = ((PictureTribeHost) TribeScreens.app().getCurrentTribe()).getPictureMgr();
        View ring = screen.findViewById(R.id.progress_view);
        manager.setImageSentPercentage(1.0f);
        TribeScreens.app().sendBroadcast(new Intent("belneto.nettribes.UPDATE_IMAGE_SENT_PROGRESS"));
        TribeScreens.idle();
        // A second idle lets work posted during the first pass, such as the fade, finish before
        // visibility is checked.
        TribeScreens.idle();
        assertEquals(View.GONE, ring.getVisibility());
        // Resetting drops the progress back below 1.0, which should bring the ring back fully
        // opaque; the delta of 0.0 demands alpha exactly 1.0.
        manager.resetImageSentPercentage();
        TribeScreens.idle();
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(1.0f, ring.getAlpha(), 0.0f);
    }

    /** On a phone taller than 16:9 the 16:9 picture box, in either share orientation, fits the display. */
    @Test
    @Config(qualifiers = "w360dp-h760dp-hdpi")
    public void pictureBoxFitsATallDisplay() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_PICTURE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        PictureShareActivity screen = TribeScreens.open(PictureShareActivity.class);
        Point display = new Point();
        // At w360dp-h760dp and hdpi (1.5x) the display is about 540 by 1140 px, a ratio near 2.11,
        // taller than 16:9 (about 1.78).
        screen.getWindowManager().getDefaultDisplay().getSize(display);
        for (int orientation = 1; orientation <= 2; orientation++) {
            ImageMetrics box = screen.computeDisplaySize(orientation, 16.0 / 9.0);
            // Comparing long side with long side and short with short makes the check hold
            // whichever way each orientation lays the box out.
            assertTrue(Math.max(box.getWidth(), box.getHeight()) <= Math.max(display.x, display.y));
            assertTrue(Math.min(box.getWidth(), box.getHeight()) <= Math.min(display.x, display.y));
        }
    }

    /**
     * The four drawing channels all taken (host, a, b, c), the engine's draw init message leaves c
     * out: c's channel is freed, so d, joining next, gets it.
     */
    @Test
    public void channelOfAParticipantLeftOutGoesToTheNext() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_PICTURE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        DrawInitIntf draw = ((PictureTribeHost) TribeScreens.app().getCurrentTribe()).getDrawInitIntf();
        draw.setAnnotationInitDataForParticipant("a");
        draw.setAnnotationInitDataForParticipant("b");
        draw.setAnnotationInitDataForParticipant("c");
        // receiveDrawInitData is not public, so it is reached by reflection; setAccessible lets
        // invoke call it.
        Method receive = DrawInitIntf.class.getDeclaredMethod("receiveDrawInitData", String.class);
        receive.setAccessible(true);
        // The message is JSON objects joined by '&' naming self, a and b; leaving c out should
        // free c's channel.
        receive.invoke(draw, "{\"uId\":\"" + TribeScreens.app().getSelfId() + "\"}&{\"uId\":\"a\"}&{\"uId\":\"b\"}");
        draw.setAnnotationInitDataForParticipant("d");
        // Stays -1 if no entry for d exists, so the final assertion fails then too.
        int dChannel = -1;
        for (DrawInitData data : draw.getDrawInitInfo()) {
            if (data.getUserId().equals("d")) {
                dChannel = data.getChannelId();
            }
        }
        // Channel 4 is the one c held, per the test's doc, after host, a and b.
        assertEquals(4, dChannel);
    }

    @Test
    public void pictureReceiverOpensOnAcceptedInvite() throws Exception {
        TribeScreens.signIn();
        TribeScreens.invitedAndJoined(UiEvent.INCOMING_PICTURE_TRIBE, TribeKind.PICTURE, "picture-21");
        PictureReceiverActivity screen = TribeScreens.open(PictureReceiverActivity.class);
        // The exact class check confirms the app joined as a client, not as a host.
        assertEquals(PictureTribeClient.class, TribeScreens.app().getCurrentTribe().getClass());
        assertTrue(screen.findViewById(R.id.pointerView) instanceof CustomView);
        assertFalse(screen.isFinishing());
    }
}
