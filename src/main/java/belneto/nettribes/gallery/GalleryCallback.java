package belneto.nettribes.gallery;

import belneto.nettribes.i.PendingSource;
import belneto.nettribes.i.Selector;

/**
 * This interface has callback for gallery Listener class
 */
public interface GalleryCallback extends PendingSource<GalleryImage> {

	/**
	 * This API gets the instance of the image tracker
	 * 
	 * @return Image tracker instance
	 */
	Selector<GalleryImage> getSelectionTracker();

	/**
	 * This API clears the selected Items from the list
	 */
	void clearSelection();
}
