package belneto.nettribes.playlists;

import belneto.nettribes.gallery.GalleryImage;

/**
 * What ImageCellAdapter asks of the screen that owns the grid.
 */
public interface ImageSelector {
    boolean isSelectionEnabled();

    boolean isSelected(GalleryImage item);

    /**
     * ImageCellAdapter only calls this after a real move, always with true.
     */
    void onReorderFinished(boolean orderChanged);
}
