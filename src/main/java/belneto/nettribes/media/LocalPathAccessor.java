/*
 * Gets and sets the local file path of a media item.
 */
package belneto.nettribes.media;

public interface LocalPathAccessor {
    void setLocalPath(String s);

    String getLocalPath();
}
