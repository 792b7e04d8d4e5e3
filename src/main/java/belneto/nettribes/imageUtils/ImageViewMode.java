/*
 * Lists the four layouts an image view can be shown in.
 */
package belneto.nettribes.imageUtils;

public enum ImageViewMode {
	FULLSCREEN_MODE,
	THUMBNAIL_MODE,
	GALLERY,
	GRID_MODE
}
