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
        fragment.controller.prepareCapture();
        double previewScale = fragment.controller.getPreviewScale();

        ImageMetrics imageMetrics = fragment.computeScreenSize(
                fragment.orientation, previewScale);
        CameraFragment.access$2800(fragment, imageMetrics);
        // A picture name is set only when no path exists yet, so repeated taps reuse the current
        // path.
        if (fragment.getCurrentPath() == null) {
            CameraFragment.access$3400(fragment, fragment.controller.getPictureName());
        }
        fragment.controller.setPicturePath(fragment
                .getCurrentPath());
    }
}
