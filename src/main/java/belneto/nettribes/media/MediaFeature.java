/*
 * Per-type capabilities: message conversion, a thumbnail loader with init and clear steps, bitmap
 * generation, and flags for saving, captions, sharing and forwarding.
 */
package belneto.nettribes.media;

public interface MediaFeature {
    MessageConverter createConverter();

    String getTag();

    void initThumbnails();

    ThumbnailLoader getThumbnailLoader();

    void clearThumbnails();

    boolean isSavable();

    boolean isCaptionable();

    boolean isShareable();

    boolean isForwardable();

    BitmapGenerator createBitmapGenerator();
}
