package belneto.nettribes.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import iml.tribeway.R;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.livetribe.TribeScreens;
import belneto.nettribes.picturetribe.PictureShareActivity;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribe.Tribe;

/**
 * Job 19, the in-app camera, reached as the app reaches it: a picture tribe started on the screens
 * (SignedInApp.startPictureTribe) runs; its host presses "add pictures" (SELECT_CONTENT: the
 * gallery with the camera tile), taps the camera tile, presses the shutter and then okay; the
 * picture comes back selected in the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.CameraDevice.class)
public class CameraTest {

    /**
     * The phone's camera: focuses at once and hands over a real JPEG, each reported later on the
     * main thread (where the camera was opened), as a device reports them.
     */
    @Implements(android.hardware.Camera.class)
    public static class CameraDevice extends ShadowCamera {
        /**
         * The Camera this shadow stands for, handed to each callback as the device that produced
         * it.
         */
        @RealObject
        private android.hardware.Camera device;

        @Implementation
        protected void autoFocus(final AutoFocusCallback callback) {
            // Posted, not called, so the callback runs after autoFocus returns, as on a device; a
            // direct call would run it inside the caller.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    callback.onAutoFocus(true, device);
                }
            });
        }

        @Implementation
        protected void takePicture(ShutterCallback shutter, PictureCallback raw, final PictureCallback jpeg) {
            // Only the jpeg callback is ever invoked; shutter and raw are ignored.
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A real 320x240 bitmap compressed as JPEG at quality 90, so the saved file is
            // non-empty (checked by file.length() > 0 below).
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    jpeg.onPictureTaken(out.toByteArray(), device);
                }
            });
        }
    }

    @After
    public void close() {
        // Closes every screen a test opened, so none is left over for the next test.
        TribeScreens.closeAll();
    }

    @Test
    public void pictureTakenInTribeGalleryComesBackSelected() throws Exception {
        SignedInApp.signIn("host");
        SignedInApp.service.sipRegistrationSuccess();   // the engine reports the SIP registration
        // External storage is reported as mounted, since the taken picture is checked as a file on
        // disk below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraInfo back = new CameraInfo();
        back.facing = CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing; with no CameraInfo added, the shadow reports no
        // cameras at all.
        ShadowCamera.addCameraInfo(0, back);
        AppTestSupport.Friend guest = AppTestSupport.friend("guest");
        Tribe started = SignedInApp.startPictureTribe(guest, "Lake pictures");
        // the engine: the guest's invite is sent and accepted; the tribe's screen opens
        started.inviteProcessed("sip:" + guest.userId() + "@sip.example", 5);
        started.inviteAccepted(5);
        SignedInApp.settle();
        PictureShareActivity tribe = TribeScreens.open(PictureShareActivity.class);
        tribe.findViewById(R.id.add_pictures_layout_deep).performClick();
        // Runs the work the click queued, so the gallery has been started before it is opened.
        TribeScreens.idle();
        PictureGallery gallery = TribeScreens.open(PictureGallery.class);

        // the camera tile, first in the pictures page
        GridView folders = (GridView) gallery.findViewById(R.id.folders_grid);
        // Position 0 is the camera tile; getView builds its row so the click has a view to pass.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(gallery).getNextStartedActivityForResult();
        assertNotNull("camera not started", request);
        ActivityController<Camera> controller = Robolectric.buildActivity(Camera.class, request.intent).setup();
        Camera camera = controller.get();
        TribeScreens.idle();

        // The shutter: takePicture posts the JPEG, and the idle below delivers it.
        camera.findViewById(R.id.camera_layout_deep).performClick();   // the shutter
        TribeScreens.idle();
        View okay = camera.findViewById(R.id.okay_deep);
        // Okay is checked visible before it is tapped, once the picture has been delivered.
        assertEquals(View.VISIBLE, okay.getVisibility());
        okay.performClick();
        TribeScreens.idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's result is handed back to the gallery by hand, using the camera's own result
        // code and data.
        shadowOf(gallery).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        TribeScreens.idle();

        // the picture picked for the tribe, and the one taken
        assertEquals(2, gallery.getSelector().getSelection().size());
        GalleryImage picture = gallery.getSelector().getSelection().get(1);
        File file = new File(picture.getPath());
        assertEquals("TribewayCamera", file.getParentFile().getName());
        assertTrue(file.length() > 0);
        // Takes the camera screen through pause, stop and destroy, so it does not outlive the
        // test.
        controller.pause().stop().destroy();
    }
}
