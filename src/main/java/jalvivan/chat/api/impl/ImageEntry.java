/*
 * Immutable holder that carries the thumbnail bytes and the saved compressed image path from
 * buildImageEntry back to resizeAndPersist.
 */
package jalvivan.chat.api.impl;

class ImageEntry {

    final ChatMediaUploader owner;
    private final byte[] imageBytes;
    private final String localPath;

    public ImageEntry(ChatMediaUploader owner, byte[] imageByes, String localPath) {
        this.owner = owner;
        this.imageBytes = imageByes;
        this.localPath = localPath;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getLocalPath() {
        return localPath;
    }


}
