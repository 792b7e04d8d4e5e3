package belneto.nettribes.gallery;

import android.os.AsyncTask;
import android.view.View;

/**
 * Click handler. If lastOrientation is above 0, it runs WaitForLocationsTask on the thread pool.
 * Otherwise it passes the photos list straight to the host's onItemsLoaded.
 */
class CameraFragmentClosure7 implements View.OnClickListener {
    final CameraFragment fragment;

    CameraFragmentClosure7(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.lastOrientation > 0) {
            new WaitForLocationsTask(fragment, fragment.getActivity())
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            fragment.host.onItemsLoaded(fragment.photos);
        }
    }
}
