package belneto.tribeway;

import belneto.nettribes.photoview.PhotoView;

/**
 * Ties a pager page's PhotoView to its adapter position and bound data.
 */
public class ImageItem {
	
	public PhotoView photoView; // holds an instace of imageview
	public int position; // holds position of the imageview in adapter
	public Object item; // holds data bound to imageview

}
