/*
 * Camera button handler that branches on the tribe manager's current camera mode. In ON mode it
 * takes a picture, logs an analytics event marking whether this side is the host, and shows the
 * selfie icon. OFF passes CAMERA_ON_MODE to access$3000 and shows the shutter icon. IDLE does the
 * same and also restarts the preview and raises the button layout. Bad-network mode only shows a
 * toast about the poor connection.
 */
package belneto.nettribes.selfie;

import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class SelfieTribeActivityClosure5 implements View.OnClickListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure5(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public void onClick(View view) {
        CameraMode currentCameraMode = activity.tribeMgr
                .getCameraMode();
        // equals is called on the returned mode, so a null camera mode throws here.
        if (currentCameraMode.equals(CameraMode.CAMERA_ON_MODE)) {
            activity.liveTribeController.takePicture();

            HashMap<String, String> eventParams = new HashMap<String, String>();
            // isHost is logged as the string "true" or "false", depending on whether the tribe
            // object is a TribeHost.
            if (activity.tribe instanceof TribeHost)
                eventParams.put("isHost", String.valueOf(true));
            else
                eventParams.put("isHost", String.valueOf(false));
            FlurryUtils.logFlurryEvent(
                    "TwSelfieTribeImageClicked", eventParams);
            activity.cameraClickIcon
                    .setImageDrawable(activity.getResources()
                            .getDrawable(
                                    R.drawable.camera_selfie));
        } else if (currentCameraMode.equals(CameraMode.CAMERA_OFF_MODE)) {
            SelfieTribeActivity.access$3000(activity, CameraMode.CAMERA_ON_MODE);
            activity.cameraClickIcon
                    .setImageDrawable(activity.getResources()
                            .getDrawable(
                                    R.drawable.camera_shutter));
        } else if (currentCameraMode.equals(CameraMode.CAMERA_IDLE_MODE)) {
            SelfieTribeActivity.access$3000(activity, CameraMode.CAMERA_ON_MODE);
            activity.liveTribeController.startPreview();
            // Bringing the buttons layout to the front keeps it drawn above the restarted preview.
            activity.cameraButtonsLayout.bringToFront();
            activity.cameraClickIcon
                    .setImageDrawable(activity.getResources()
                            .getDrawable(
                                    R.drawable.camera_shutter));
        } else if (currentCameraMode
                .equals(CameraMode.CAMERA_BAD_NW_MODE)) {
            ((NApplication) activity.getApplicationContext())
                    .showUiText(
                            "Cannot send picture because of poor internet connection",
                            MessageType2.TOAST, 2000, true, false);
        }
    }
}
