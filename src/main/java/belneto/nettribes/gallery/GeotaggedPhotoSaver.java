/*
 * Camera controller that, after writing captured JPEG bytes, registers the file with the media
 * scanner and, when the fragment has location enabled, starts a GeotagTask that stamps the
 * location from camera2.getUserLocationLog and a suffixed camera model into the file's EXIF data.
 * Output files go into the directory obtained for TribewayLive, with a timestamped IMG_ name. The
 * GeotagTask counter and the captureLock permits on camera2 tie each geotagged photo to
 * WaitForLocationsTask.
 */
package belneto.nettribes.gallery;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import jalvivan.c57server.api.model.UserLocationLog;

import belneto.nettribes.livetribe.CameraController;
import belneto.nettribes.livetribe.CameraListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GeotaggedPhotoSaver extends CameraController {
    final CameraFragment camera2;
    public GeotaggedPhotoSaver(CameraFragment camera2, Context context, CameraListener listener, RelativeLayout overlay, String output) {
        super(context, listener, overlay, output);
        this.camera2 = camera2;
    }

    /**
     * Runs on a background thread from GeotagTask. If the EXIF reader can't open the file, nothing
     * is written; with no location log, only the Model tag is changed.
     */
    void writeGeotag(File file) {
        UserLocationLog userLocationLog = camera2.getUserLocationLog();
        ExifInterface ef = null;
        boolean fileCanBeWritten = true;
        try {
            ef = new ExifInterface(file.getPath());
        } catch (IOException e) {
            fileCanBeWritten = false;
            e.printStackTrace();
        }
        if (userLocationLog != null && fileCanBeWritten) {
            double latitude = userLocationLog.getLatitude();
            double longitude = userLocationLog.getLongitude();
            // EXIF keeps unsigned values, the hemisphere goes into the reference tags
            double absLatitude = Math.abs(latitude);
            double absLongitude = Math.abs(longitude);
            // Splits each coordinate into whole degrees, whole minutes and thousandths of arc
            // seconds. Example: 33.8688 gives 33, floor(0.8688*60)=52, and
            // (33.8688-33.866667)*3600000 ≈ 7680, written as 33/1,52/1,7680…/1000, that is 7.68
            // seconds.
            int num1Lat = (int) Math.floor(absLatitude);
            int num2Lat = (int) Math.floor((absLatitude - num1Lat) * 60);
            double num3Lat = (absLatitude - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;
            int num1Lon = (int) Math.floor(absLongitude);
            int num2Lon = (int) Math.floor((absLongitude - num1Lon) * 60);
            double num3Lon = (absLongitude - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;
            ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
            ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                    num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");
            String northernElseSouthern = null;
            String easternElseWestern = null;

            // Zero latitude falls to S and zero longitude to W, since only strictly positive
            // values pick N or E.
            if (latitude > 0) {
                northernElseSouthern = "N";
            } else {
                northernElseSouthern = "S";
            }
            if (longitude > 0) {
                easternElseWestern = "E";
            } else {
                easternElseWestern = "W";
            }

            ef.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF,northernElseSouthern);
            ef.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, easternElseWestern);
            Log2.logInfo("CameraFragment", "Location exploration : metataData collected");
        }
        if(fileCanBeWritten){
            
            // Appends a suffix to the existing Model value; saveAttributes then rewrites the file
            // with all tags set above.
            String attribute = ef.getAttribute("Model");
            attribute += "-via-tribeway";
            ef.setAttribute("Model", attribute );
            try {
                ef.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void writeBytes(File file, byte[] imageBytes) throws IOException {
        super.writeBytes(file, imageBytes);
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(camera2.getActivity(), new String[]{file.getPath()}, null, null);
        // The geotag runs off the UI thread on the shared pool; each task also bumps the camera's
        // counter in its constructor, here on the calling thread.
        if(camera2.locationEnabled) {
            GeotagTask task = new GeotagTask(this, file);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            FlurryUtils.logSimpleEvent("TwLocationOn");
        }
    }

    @Override
    protected File createOutputFile(int type) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaFile = null;
        File mediaStorageDir = Utils.getTribewayDirectory((Context) camera2.getActivity(), "TribewayLive");
        // Create the storage directory if it does not exist

        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // Returns null when the folder can't be created or the type isn't an image; names are
            // IMG_ plus the yyyyMMdd_HHmmss time and .jpg, so they have one-second resolution.
            if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            }
        }

        return mediaFile;

    }
}
