package belneto.nettribes.gallery;

import belneto.nettribes.UI.utils.SquareImage;

/**
 * This holder defines view items of individual image item
 * 
 */
class ImageSelectHolder {
    /**
     * Caches the image view of one thumbnail cell as the cell's tag.
     */
    final ThumbnailAdapter owner;
    SquareImage image;

    /**
	 * Instance of image view holder with input adapter
	 * 
	 * @param superclass
	 *            need to pass reference for view holder instance
	 */
    ImageSelectHolder(ThumbnailAdapter superclass) {
        owner = superclass;
    }
}
