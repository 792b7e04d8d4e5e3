package belneto.nettribes.gallery;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when
 * images are loaded for a gallery<br>
 */
public interface OnItemsLoadedListener {

    /**
     * Called with the images once they are loaded.
     */
    public void onItemsLoaded(List<GalleryImage> items);
}
