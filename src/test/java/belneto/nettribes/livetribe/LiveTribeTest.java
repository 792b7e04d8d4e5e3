package belneto.nettribes.livetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import iml.tribeway.R;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.imageUtils.CustomView;
import belneto.nettribes.picturetribe.ImageSlideShow;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 24, the live tribe: the host's screen as the state machine opens it (SETUP_LIVE_TRIBE,
 * START_TRIBE, the engine's TRIBE_STARTED: LiveHostConfig's screen), the engine answering defaults;
 * End ends it. After the tribe, the offer to review its pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTribeTest {

    @After
    public void close() {
        TribeScreens.closeAll();
    }

    @Test
    public void liveHostOpensWithCamera() throws Exception {
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_LIVE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        LiveHostActivity screen = TribeScreens.open(LiveHostActivity.class);
        // the compositor the pictures and the camera frames are drawn on, in the content view
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.content_view);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FrameCompositorView);
        assertFalse(screen.isFinishing());
        // End, tapped where it shows, ends the tribe
        AppTestSupport.tap(screen.findViewById(R.id.end_tribe_layout_deep));
        TribeScreens.started(TribeEnding.class);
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
     * playlist RenameClickedPictures wrote): Review opens them, OK only closes the offer.
     */
    @Test
    public void reviewOfferOpensThePictures() throws Exception {
        TribeScreens.signIn();
        File playlist = File.createTempFile("live", ".p_list");
        LiveTribeTerminationPopup offer = reviewOffer(playlist);
        assertEquals("Review", ((TextView) offer.findViewById(R.id.review)).getText().toString());
        AppTestSupport.tap(offer.findViewById(R.id.review));
        assertEquals(playlist, TribeScreens.started(ImageSlideShow.class).getSerializableExtra("playlistFile"));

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
