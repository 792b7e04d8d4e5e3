package belneto.nettribes.gallery;

/**
 * Specifies the view mode of the gallery UI
 */
enum ViewMode {
	/**
	 * Folder Mode Means images are shown arranged by folder
	 */
	FOLDER_MODE, 
	
	/**
	 * Image Mode means images are shown without arrangement in folder
	 */
	IMAGE_MODE, 
	
	/**
	 * Empty Mode means images as well as folders are not displayed
	 */
	EMPTY_MODE;
}
