package belneto.nettribes.gallery;

import android.view.View;

import belneto.nettribes.imageUtils.ImageMetrics;

class CameraFragmentClosure9 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure9(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.switchCamera();
        double previewScale = fragment.controller.getAspectRatio();

        ImageMetrics imageMetrics = fragment.computeScreenSize(
                fragment.orientation, previewScale);
        CameraFragment.access$2800(fragment, imageMetrics);
        // The flash mode is read from the new camera only when none is kept yet (the kept mode is
        // stored under currentPath, as in initCamera).
        if (fragment.getCurrentPath() == null) {
            CameraFragment.access$3400(fragment, fragment.controller.getFlashMode2());
        }
        fragment.controller.setFlashMode(fragment
                .getCurrentPath());
    }
}
