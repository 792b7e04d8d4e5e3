package belneto.nettribes.gallery;

import android.view.View;

import iml.tribeway.R;

class CameraFragmentClosure6 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure6(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        // While the camera is live this takes the picture and hides the shutter; otherwise it
        // restores the live preview and shutter, as after a capture error.
        if (fragment.cameraEnabled) {
            fragment.controller.takePicture();
            CameraFragment.access$3200(fragment, false);
            CameraFragment.access$3500(fragment, false);
            fragment.cameraClickIcon.setVisibility(View.GONE);
        } else {
            fragment.cameraClickIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.camera_shutter));
            fragment.controller.resumePreview();
            fragment.cameraEnabled = true;
            CameraFragment.access$3200(fragment, true);
            CameraFragment.access$3500(fragment, false);
            fragment.locationIcon.setVisibility(View.VISIBLE);
            fragment.cameraAndStuff.setVisibility(View.VISIBLE);
        }
    }
}
