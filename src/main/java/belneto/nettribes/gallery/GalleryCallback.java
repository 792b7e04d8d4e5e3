package belneto.nettribes.gallery;

import java.util.List;

import belneto.nettribes.i.Selector;

/**
 * This interface has callback for gallery Listener class
 */
public interface GalleryCallback {

	/**
	 * This API gets the instance of the image tracker
	 * 
	 * @return Image tracker instance
	 */
	Selector<GalleryImage> getSelector();

	/**
	 * This API gets the images the gallery pages share (the selectable images)
	 */
	List<GalleryImage> getGalleryImages();

	/**
	 * Called after a page changed the selection
	 */
	void onSelectionChanged();
}
