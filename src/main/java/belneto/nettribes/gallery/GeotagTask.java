/*
 * Background step that writes GPS and camera-model EXIF tags into one saved photo through
 * outer.writeGeotag, then releases one permit of camera2.captureLock on the UI thread so a waiter
 * counting finished photos can proceed.
 */
package belneto.nettribes.gallery;

import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;

import java.io.File;

class GeotagTask extends AsyncTask<Void, Void, Void> {

    final GeotaggedPhotoSaver outer;
    File file = null;

    public GeotagTask(final GeotaggedPhotoSaver outer, File file) {
        this.outer = outer;
        // Counts each launched task on camera2.lastOrientation; WaitForLocationsTask later reads
        // this count to know how many permits to wait for.
        outer.camera2.lastOrientation++;
        this.file = file;
        if (null != file) {
            Log2.logInfo("CameraFragment", "Location exploration : asynctask launched, file location : " + file.getPath()+"\nPicture click count:"+outer.camera2.lastOrientation);
        } else {
            Log2.logDebug("CameraFragment", "Location exploration : asynctask launched, file doesnt exist!");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (null != file) {
            outer.writeGeotag(file);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Released even for a null file, so every counted task yields one permit.
        outer.camera2.captureLock.release();
        Log2.logInfo("CameraFragment",
                "Location exploration : releasing semaphore"+outer.camera2.lastOrientation);
    }
}
