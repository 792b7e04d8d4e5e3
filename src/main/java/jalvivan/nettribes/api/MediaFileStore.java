/*
 * Declares local file handling and cloud media transfer. Saving, downloading and exporting declare
 * IOException, while copyFile and deleteFile declare none. The three calls that return a
 * GcsFileHandle yield the handle type that getFileUrl turns into a URL string.
 */
package jalvivan.nettribes.api;

import android.graphics.Bitmap;

import jalvivan.c57server.api.model.GcsFileHandle;
import belneto.nettribes.gallery.GalleryImage;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface MediaFileStore {

    File saveBitmap(Bitmap bitmap, String fileName) throws IOException;

    File downloadFile(String url, String fileName) throws IOException;

    /**
     * Takes gallery entries plus a tribe id, and returns the exported files as a list.
     */
    List<File> exportImages(List<GalleryImage> imageList, String tribeId) throws IOException;

    void copyFile(File sourceFile, String newFileName);

    void deleteFile(String fileName);

    /**
     * Both prepare calls take the object name first and the bucket second, the same order as the
     * last two arguments of uploadMedia.
     */
    GcsFileHandle prepareUpload(String objectName, String bucket);

    GcsFileHandle prepareDownload(String objectName, String bucket);

    String getFileUrl(GcsFileHandle handle);

    GcsFileHandle uploadMedia(String filePath, String objectName, String bucket);

}
