/*
 * Contract for a screen that receives chosen gallery images and a cover image, and reports its
 * selection limit.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.gallery.GalleryImage;

import java.util.ArrayList;

public interface ImageSelectionListener {

    public boolean hasItems();

    public void setItems(ArrayList<GalleryImage> items);

    public void setCoverImage(GalleryImage item);

    public int getMaxSelection();
}
