/*
 * Receives a fetched local path together with the caption text used as its key.
 */
package belneto.nettribes.chaton.model;

public interface LocalPathCallback {
    void onLocalPathFetched(String captionText, String localPath);
}
