/*
 * Supplies a media renderer, which initRenderer builds before getRenderer is used.
 */
package belneto.nettribes.media;

public interface MediaRendering {
    MediaRenderer getRenderer();

    void initRenderer();
}
