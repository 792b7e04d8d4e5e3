package belneto.nettribes.imageUtils;

public  enum ImageMode { 
	/**
	 * The mode is chosen by whether a view uses the camera or the gallery.
	 */
	MODE_CAMERA, //any view that uses camera
	MODE_GALLERY, //any view that uses the gallery
	MODE_UNKNOWN;
}
