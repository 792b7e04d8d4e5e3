package belneto.nettribes.gallery;

import android.view.View;

class CameraFragmentClosure3 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure3(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        // Steps to the next flash mode the camera supports.
        fragment.controller.updateFlashMode();
    }
}
