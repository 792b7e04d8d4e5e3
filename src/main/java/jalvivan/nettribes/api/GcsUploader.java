package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.GcsFileHandle;

import java.io.File;

/**
 * Upload side of the media file store as the cover upload uses it: signed handles for a tribe's
 * cropped cover and content images, the upload itself, the public URL of an uploaded file, and the
 * clean-up once the tribe is published.
 */
public interface GcsUploader {

    /**
     * The cropped cover and content images get separate handles, each per tribe and file name.
     */
    GcsFileHandle getCroppedCoverHandle(String tribeId, String fileName);

    GcsFileHandle getImageHandle(String tribeId, String fileName);

    /**
     * PUTs the file's bytes to the handle's signed URI.
     */
    void upload(File file, String signedUri);

    /**
     * Takes the handle, not the signed URI passed to upload, so keep the handle after uploading.
     */
    String getFileUrl(GcsFileHandle handle);

    /**
     * The tribe is published, so its local upload files are no longer needed.
     */
    void onTribePublished(String tribeId);

}
