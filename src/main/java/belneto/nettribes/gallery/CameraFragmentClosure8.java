/*
 * Click handler that discards the latest capture. It deletes the file behind imageInfo and rescans
 * that path so the media store drops it, then removes the last photos entry. It shows the preview
 * of the remaining photos, or brings back the live camera and its controls when none are left.
 */
package belneto.nettribes.gallery;

import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;

class CameraFragmentClosure8 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure8(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        File file = new File(fragment.imageInfo.getPath());
        file.delete();
        MediaScannerConnection.scanFile(fragment.app, new String[]{fragment
                .imageInfo.getPath()}, null, null);
        // The last entry is the one onPictureSaved appended together with imageInfo. On an empty
        // list, remove(-1) throws IndexOutOfBoundsException.
        fragment.photos.remove(fragment.photos.size() - 1);
        if (fragment.photos.size() > 0) {
            fragment.showPicturePreview();
        } else {
            fragment.controller.resumePreview();
            fragment.cameraEnabled = true;
            fragment.locationIcon.setVisibility(View.VISIBLE);
            fragment.cameraAndStuff.setVisibility(View.VISIBLE);
            CameraFragment.access$3200(fragment, true);
            CameraFragment.access$3500(fragment, false);
        }
    }
}
