/*
 * Caption editor for media that also reads and sets a file path.
 */
package belneto.nettribes.chaton.model;

public interface MediaCaptionEditor extends CaptionEditor {
    String getPath();
    void setPath(String path);
}
