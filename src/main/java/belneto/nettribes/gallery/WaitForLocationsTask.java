/*
 * Shows a cancelable loading dialog while a background thread waits for one captureLock permit per
 * counted GeotagTask, then passes camera.photos to camera.host.
 */
package belneto.nettribes.gallery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.logging.Log2;

class WaitForLocationsTask extends AsyncTask<Void, Void, Void> {

    final CameraFragment camera;
    Context context;
    LoadingDialog2 progressDialog;
    int pendingCount = 0;

    public WaitForLocationsTask(CameraFragment camera, Context applicationContext) {
        this.camera = camera;
        this.context = applicationContext;
        // The count is read once here; tasks started after construction are not waited for.
        pendingCount = camera.lastOrientation;
        progressDialog = new LoadingDialog2(context);
        Log2.logInfo("CameraFragment", "Location exploration : waitForLocationsAndPost created: "+pendingCount);
    }



    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.showMessage(context, "", "");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // cancel(true) interrupts the waiting thread; the InterruptedException is caught
                // and, for a cancelled task, AsyncTask skips onPostExecute, so the host is not
                // called.
                WaitForLocationsTask.this.cancel(true);
            }
        });

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Acquires pendingCount permits in all, e.g. 3 gives two in the loop and one after; a
            // count of 0 or 1 still takes one.
            while (pendingCount>1) {
                camera.captureLock.acquire();
                Log2.logInfo("CameraFragment", "Location exploration : aquiring semaphore "+pendingCount);
                pendingCount--;
            }
            Log2.logInfo("CameraFragment", "Location exploration : aquiring semaphore outside while "+pendingCount);
            camera.captureLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        camera.host.onItemsLoaded(camera.photos);
    }

}
