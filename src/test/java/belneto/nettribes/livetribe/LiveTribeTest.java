package belneto.nettribes.livetribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import iml.tribeway.R;

import belneto.nettribes.framecompositor.FrameCompositorView;
import belneto.nettribes.imageUtils.CustomView;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Job 24, the live tribe: the host's screen as the state machine opens it (SETUP_LIVE_TRIBE,
 * START_TRIBE, the engine's TRIBE_STARTED: LiveHostConfig's screen) on a phone with one camera, the engine answering
 * defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTribeTest {

    @After
    public void close() {
        TribeScreens.closeAll();
    }

    @Test
    public void liveHostOpensWithCamera() throws Exception {
        // a phone with one camera
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        TribeScreens.signIn();
        TribeScreens.fire(UiEvent.SETUP_LIVE_TRIBE, UiEvent.START_TRIBE, UiEvent.TRIBE_STARTED);
        LiveHostActivity screen = TribeScreens.open(LiveHostActivity.class);
        // the compositor the pictures and the camera frames are drawn on, in the content view
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.content_view);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof FrameCompositorView);
        assertFalse(screen.isFinishing());
        // no camera to swap to
        assertEquals(View.GONE, screen.findViewById(R.id.swap_camera_layout_deep).getVisibility());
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
}
