/*
 * Receives the camera controller's callbacks for one CameraFragment and works directly on that
 * fragment's fields and views. When a picture is saved, it plays the click tone and appends an
 * ImageInfo to photos using the next photoIndex. It then stops the preview, marks the camera
 * disabled and shows the saved image in pictureView. A capture error reverses those view changes
 * and restarts the preview. The remaining callbacks show or hide the flash and camera-swap
 * controls, or show error text.
 */
package belneto.nettribes.gallery;

import android.graphics.Bitmap;
import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.livetribe.CameraListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.uicontroller.UiEvent;

import java.io.File;

class CameraFragmentClosure implements CameraListener {
    final CameraFragment fragment;

    CameraFragmentClosure(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onPictureSaved(File pictureFile) {
        String filePath;
        try {
            // A failure to fire the tone is logged and swallowed, so the picture is still recorded
            // and shown.
            TypedEvent<Integer> startTone = new TypedEvent<>(UiEvent.START_TONE, Integer.class);
            fragment.app.getSessionManager().fireTriggerWithArg(startTone, ToneType.TONE_CAMERA_CLICK.getCode());
        } catch (Exception e) {
            Log2.logInfo("CameraFragment", "Exception when creating event");
            e.printStackTrace();
        }

        fragment.locationIcon.setVisibility(View.GONE);
        // Post-increment: if photoIndex is 0, this picture gets index 0 and the counter moves to
        // 1. imageInfo stays pointing at the latest capture, which the delete handler relies on.
        fragment.imageInfo = new ImageInfo(pictureFile.getAbsolutePath(), pictureFile.getName(), fragment.photoIndex++);
        fragment.photos.add(fragment.imageInfo);

        fragment.controller.stopPreview();
        // With cameraEnabled false, the next shutter click resumes the preview instead of taking
        // another picture.
        fragment.cameraEnabled = false;
        final File newPictureFile = new File(fragment.imageInfo.getPath());
        filePath = newPictureFile.getPath();
        Bitmap bitmap = CameraFragment.access$1800(fragment, filePath);

        fragment.pictureView.setImageBitmap(bitmap);
        CameraFragment.access$3200(fragment, false);
        CameraFragment.access$3500(fragment, true);
        fragment.cameraClickIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.camera_disable));
        fragment.cameraAndStuff.setVisibility(View.GONE);
    }

    @Override
    public void onFlashModeChanged(String flashMode) {
        CameraFragment.access$3100(fragment, flashMode);
    }

    @Override
    public void onSingleCamera() {
        fragment.swapCameraLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFlashSupported(boolean enableFlash) {
        Log2.logInfo("CameraFragment", "enableFlashButton =" + enableFlash);
        if (enableFlash) {
            fragment.flashLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.flashLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCameraOpenFailed() {
        fragment.app.showUiText("Camera Unavailable, Please close any other camera app",
                MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);
    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onCaptureError() {
        fragment.app.showUiText("Some error in camera detected, please try again",
                MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);
        fragment.cameraClickIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.camera_shutter));
        fragment.controller.stopPreview();
        fragment.controller.resumePreview();
        CameraFragment.access$3200(fragment, true);
        CameraFragment.access$3500(fragment, false);
        fragment.locationIcon.setVisibility(View.VISIBLE);
        fragment.cameraAndStuff.setVisibility(View.VISIBLE);
        Log2.logInfo("CameraFragment", "runtimeCameraError");
    }

    @Override
    public void onNoCamera() {
    }

}
