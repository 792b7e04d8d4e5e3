/*
 * Supplies the source through which media previews are opened.
 */
package belneto.nettribes.media;

public interface PreviewProvider {
    PreviewSource getPreviewSource();
}
