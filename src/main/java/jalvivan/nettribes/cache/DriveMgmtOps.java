/*
 * Writes tribe images as JPEG files into two local upload folders and moves them to cloud storage
 * through a GcsFileService client. Gallery images and cover photos are decoded through Utils,
 * compressed by writeBitmap into ContentUpload or CoverUpload under names that start with the
 * tribe id, and then given GPS and model EXIF tags copied from the source when its model tag
 * carries a marker text. The upload side asks the service for file handles and URLs, then sends a
 * local file's bytes to a given URL. Cleanup deletes by tribe-id prefix: exportImages clears the
 * content folder before writing, and deleteFile or onTribePublished clear both folders.
 */
package jalvivan.nettribes.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import jalvivan.c57server.api.model.GcsFileHandle;
import jalvivan.nettribes.api.AppSession;
import jalvivan.nettribes.api.Availability;
import jalvivan.nettribes.api.GcsUploader;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.model.GoogleDriveDetails;
import jalvivan.remote.client.ServiceRegistry;
import jalvivan.client.GcsFileService;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DriveMgmtOps implements MediaFileStore, GcsUploader {
    private ServiceRegistry clientFactory;
    private GcsFileService gcsClient;
    private AppSession component;
    private CacheDatabaseHelper daoProvider;
    private RuntimeExceptionDao<GoogleDriveDetails,String> driveDetailsDao;
    private Context context;

    /**
     * Resolves the local store, its Google Drive details DAO, the storage registry and the cloud
     * file client from the session once, in that order, since each lookup goes through the object
     * found before it. A null context is rejected with a NullPointerException before any lookup.
     */
    public DriveMgmtOps(Context context, AppSession component, Availability availability) {
        if (context == null)
            throw new NullPointerException("Null Application Instance used to create DriveMgmtOps");
        this.context = context;
        this.component = component;
        this.daoProvider = this.component.getLocalStore();
        this.driveDetailsDao = this.daoProvider.getGoogleDriveDetailsDao();
        this.clientFactory = this.component.getStorage();
        this.gcsClient = this.clientFactory.getReportApi();
    }

    /**
     * Clears this tribe's earlier content files first, so files left over from an earlier, longer
     * export are removed. Names run tribeId + "TC" + index, so tribe "t1" with index 2 gives
     * t1TC2.2A2B4S. A decode failure throws IOException with no message and stops the loop,
     * leaving the files already written in this call on disk.
     */
    @Override
    public List<File> exportImages(List<GalleryImage> imageList, String tribeId) throws IOException {
        File imageFile = null;
        String tempFilePath = null;

        clearContentUploads(tribeId);
        List<File> exportedImages = new ArrayList<File>();
        for (int index = 0; index < imageList.size(); index++) {
            tempFilePath = imageList.get(index).getPath();
            Bitmap scaledBitmap = Utils.decodeSampledBitmapFromFile(tempFilePath, 1200, 900, null);
            // A null bitmap from the decoder is the only failure checked here, so it is turned
            // into an IOException for the caller.
            if(scaledBitmap==null) {
                throw new IOException();
            }
            imageFile = saveContentFile(scaledBitmap, tribeId + "TC" + index + ".2A2B4S", Utils.getImageQualityFactor(tempFilePath));
            // Runs after the JPEG is on disk because ExifInterface opens the new file by its path
            // and rewrites its tags in place.
            setExifLocation(tempFilePath, imageFile);
            exportedImages.add(imageFile);
        }
        return exportedImages;
    }

    /**
     * Copies GPS position and camera model from the source image's EXIF onto the new file, but
     * only when the source model tag contains "-via-tribeway"; for any other or missing model the
     * new file's tags are left as written. An IOException from reading or saving is printed and
     * swallowed, so the export goes on without tags.
     */
    private void setExifLocation(String imagePath, File newFile)
    {

        // getLatLong fills only indices 0 and 1 (latitude, longitude) and returns false when the
        // source has no GPS tags.
        float[] latlong = new float[5];
        double latitude, longitude;
        Log2.logWarning("DriveMgmtOpsTemplate", "Entering set location");

        Log2.logWarning("DriveMgmtOpsTemplate", "File paths : \nimagePath = " + imagePath + "\nnewFile path = " + newFile.getPath());
        try
        {
            ExifInterface f = new ExifInterface(imagePath);
            ExifInterface f1 = new ExifInterface(newFile.getPath());
            boolean getLatlong = f.getLatLong(latlong);
            String myAttribute = f.getAttribute(ExifInterface.TAG_MODEL);
            Pattern pattern  = Pattern.compile("-via-tribeway");
            if (null != myAttribute) {
                if (pattern.matcher(myAttribute).find()) {
                    // Without a position the model tag is still copied and saved below.
                    if (getLatlong == false) {
                        Log2.logWarning("DriveMgmtOpsTemplate", "latitude and longitude not available!");
                    }
                    else {
                        latitude = (double) latlong[0];
                        longitude = (double) latlong[1];
                        Log2.logWarning("DriveMgmtOpsTemplate", "latitude : " + latitude + "longitude : " + longitude);
                        // EXIF stores unsigned degrees/minutes/seconds; the hemisphere goes into the Ref tags
                        double absLat = Math.abs(latitude);
                        // Splits the absolute value into whole degrees, whole minutes and the rest
                        // in thousandths of a second: 12.51 gives 12 degrees, floor(0.51 × 60) =
                        // 30 minutes, and (12.51 − 12.5) × 3600000 ≈ 36000 thousandths, that is 36
                        // seconds.
                        int num1Lat = (int) Math.floor(absLat);
                        int num2Lat = (int) Math.floor((absLat - num1Lat) * 60);
                        double num3Lat = (absLat - ((double) num1Lat + ((double) num2Lat / 60))) * 3600000;

                        double absLon = Math.abs(longitude);
                        int num1Lon = (int) Math.floor(absLon);
                        int num2Lon = (int) Math.floor((absLon - num1Lon) * 60);
                        double num3Lon = (absLon - ((double) num1Lon + ((double) num2Lon / 60))) * 3600000;

                        f1.setAttribute(ExifInterface.TAG_GPS_LATITUDE, num1Lat + "/1," + num2Lat + "/1," + num3Lat + "/1000");
                        f1.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, num1Lon + "/1," + num2Lon + "/1," + num3Lon + "/1000");

                        // The sign picks the hemisphere: positive gives N, zero or negative gives
                        // S; longitude below does the same with E and W.
                        if (latitude > 0) {
                            f1.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
                        } else {
                            f1.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
                        }

                        if (longitude > 0) {
                            f1.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
                        } else {
                            f1.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
                        }
                    }
                    String strModel = f.getAttribute(ExifInterface.TAG_MODEL);
                    if (strModel != null) {
                        f1.setAttribute(ExifInterface.TAG_MODEL, strModel);
                    }
                    // Nothing reaches the new file until this call writes all the set tags at
                    // once.
                    f1.saveAttributes();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at filePath, writes it to CoverUpload as tribeId + "CoverPhotoFull.2A2B4S"
     * at the quality Utils picks for the source, and copies EXIF tags the same way exportImages
     * does.
     */
    @Override
    public File downloadFile(String filePath, String tribeId) throws IOException{
        Bitmap originalBitmap = Utils.decodeSampledBitmapFromFile(filePath, 1200, 900, null);
        if(originalBitmap==null) {
            throw new IOException();
        }
        File file = saveCoverFile(originalBitmap, tribeId + "CoverPhotoFull.2A2B4S",
                Utils.getImageQualityFactor(filePath));

        setExifLocation(filePath, file);
        return file;
    }

    /**
     * Scales the cropped cover through Utils with 750 and 525 as arguments and writes it at a
     * fixed JPEG quality of 90 as tribeId + "CoverPhotoCropped.2A2B4S". A null bitmap throws
     * IllegalArgumentException rather than IOException. It shares the cover folder with the full
     * photo, so deleteFile removes both.
     */
    @Override
    public File saveBitmap(Bitmap croppedBitmap, String tribeId) throws IOException{
        File croppedImage = null;

        if (null != croppedBitmap) {
            croppedImage = saveCoverFile(Utils.scaleBitmap(croppedBitmap,
                750, 525), tribeId
                + "CoverPhotoCropped.2A2B4S", 90);
        } else {
            throw new IllegalArgumentException(
                "Input bitmap is null while generating cropped cover upload");
        }
        return croppedImage;
    }

    /**
     * Removes this tribe's files from both upload folders; onTribePublished delegates here.
     */
    @Override
    public void deleteFile(String tribeId) {
        clearContentUploads(tribeId);
        clearCoverUploads(tribeId);
    }

    private void clearContentUploads(String tribeId) {
        File uploadFolder = Utils.getTribewayDirectory(context, "ContentUpload");
        deleteFilesWithPrefix(uploadFolder, tribeId);
    }

    private void clearCoverUploads(String tribeId) {
        File uploadFolder = Utils.getTribewayDirectory(context, "CoverUpload");
        deleteFilesWithPrefix(uploadFolder, tribeId);
    }

    /**
     * Deletes every entry in the folder whose name starts with tribeId; a null tribeId matches
     * every entry and empties the folder. A folder that cannot be listed yields null and is
     * skipped, and a failed delete is logged while the loop continues.
     */
    private void deleteFilesWithPrefix(File uploadFolder, String tribeId) {
        String preFilterFiles[] = uploadFolder.list();
        String selectedFilePrefix = tribeId;
        if (null != preFilterFiles) {
            for (int index = 0; index < preFilterFiles.length; index++) {
                String selectedFileName = preFilterFiles[index];
                if (null == selectedFilePrefix || selectedFileName.startsWith(selectedFilePrefix)) {
                    // Trigger delete
                    boolean isDeleted = new File(uploadFolder, selectedFileName).delete();
                    if (!isDeleted) {
                        Log2.logWarning("DriveMgmtOpsTemplate", "Failed to delete file from : " + uploadFolder.getName());
                    }
                }
            }
        }
    }

    private File saveCoverFile(Bitmap bitmap, String fileName, int quality) throws IOException {


        return writeBitmap("CoverUpload", bitmap, fileName, quality);
    }

    private File saveContentFile(Bitmap bitmap, String fileName, int quality) throws IOException {
        return writeBitmap("ContentUpload", bitmap, fileName, quality);
    }

    /**
     * Shared writer for both folders: creates destFile or reuses it, and the output stream
     * truncates any older file of the same name. It writes the bitmap as JPEG at the given quality
     * (0 to 100), then recycles the bitmap, so callers must not draw or reuse it after this
     * returns.
     */
    private File writeBitmap(String folderName, Bitmap bitmap, String fileName, int quality) throws IOException {
        File folder = Utils.getTribewayDirectory(context, folderName);
        File destFile = new File(folder, fileName);
        destFile.createNewFile();

        FileOutputStream fOut = new FileOutputStream(destFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
        fOut.close();
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return destFile;
    }

    /**
     * Returns the handle from the service's getFileHandle; getImageHandle delegates here.
     */
    @Override
    public GcsFileHandle prepareUpload(String tribeId,String role) {
        return gcsClient.getFileHandle(tribeId, role);
    }

    /**
     * Returns the handle from the service's createFileHandle; getCroppedCoverHandle delegates
     * here.
     */
    @Override
    public GcsFileHandle prepareDownload(String tribeId,String role) {
        return gcsClient.createFileHandle(tribeId, role);
    }

    @Override
    public GcsFileHandle uploadMedia(String mediaContentId,String mediaFilename,String contentType) {
        return gcsClient.createFileHandleWithType(mediaContentId, mediaFilename, contentType);
    }

    /**
     * Reads the whole file into memory and sends it to the service for mediaUrl; upload delegates
     * here with a signed URI. Read failures come out as a RuntimeException.
     */
    @Override
    public void copyFile(File imageFile, String mediaUrl) {
            byte[] byteData = readFileBytes(imageFile);
            gcsClient.uploadFile(byteData, mediaUrl);
    }

    @Override
    public String getFileUrl(GcsFileHandle gcsFile) {
        return gcsClient.getFileUrl(gcsFile);
    }

    @Override
    public GcsFileHandle getCroppedCoverHandle(String tribeId, String fileName) {
        return prepareDownload(tribeId, fileName);
    }

    @Override
    public GcsFileHandle getImageHandle(String tribeId, String fileName) {
        return prepareUpload(tribeId, fileName);
    }

    @Override
    public void upload(File file, String signedUri) {
        copyFile(file, signedUri);
    }

    @Override
    public void onTribePublished(String tribeId) {
        deleteFile(tribeId);
    }

    /**
     * Sizes the buffer from File.length cast to int and fills it with one read call. Any
     * exception, including a missing file, is rethrown as a RuntimeException with a fixed message.
     */
    private static byte[] readFileBytes(File file) {
        byte[] byteArray = new byte[(int) file.length()];
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            fis.read(byteArray);
            fis.close();
            return byteArray;
        } catch (Exception e) {
            throw new RuntimeException("Failed to read image data from file");
        }
    }




}
