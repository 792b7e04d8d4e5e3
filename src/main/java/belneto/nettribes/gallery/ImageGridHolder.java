package belneto.nettribes.gallery;

import belneto.nettribes.UI.utils.SquareImage;

/**
 * This view holder defines view items of individual image item
 * 
 */
class ImageGridHolder {
    /**
     * Caches the image view of one grid cell as the cell's tag.
     */
    final ImageGridAdapter owner;
    SquareImage image;

    /**
	 * Instance of image view holder with input adapter
	 * 
	 * @param superclass
	 *            need to pass reference for view holder instance
	 */
    ImageGridHolder(ImageGridAdapter superclass) {
        owner = superclass;
    }
}
