package belneto.nettribes.imageUtils;

import belneto.nettribes.gallery.GalleryImage;

/**
 * One gallery picture shown in an image tribe (path, title and caption come from GalleryImage),
 * with the id the tribe engine knows it by and its display timing.
 */
public class ImageInfo extends GalleryImage {

	private int imageId;
	private int positionInSelectedImagesList;
	private int noOfPointersSentToTribe;
	/** Play length of a video entry; -1 for an entry that has none. */
	private long duration = -1;

	/** When this image was last put on screen, taken off it, and how long it stayed (ms). */
	public long time_start;
	public long time_end;
	public long time_shared;

	/**
	 * Ids, the list position and the pointer count start at 0, and duration at -1.
	 */
	public ImageInfo() {
	}

	/**
	 * Only this constructor sets imageId. The caption is left as GalleryImage has it.
	 */
	public ImageInfo(String path, String title, int imageId) {
		this.path = path;
		this.title = title;
		this.imageId = imageId;
	}

	public int getImageId() {
		return imageId;
	}

	public int getPositionInSelectedImagesList() {
		return positionInSelectedImagesList;
	}

	public void setPositionInSelectedImagesList(int positionInSelectedImagesList) {
		this.positionInSelectedImagesList = positionInSelectedImagesList;
	}

	/**
	 * How many pointers went to the tribe for this image; kept here and only set through the
	 * setter.
	 */
	public int getNoOfPointersSentToTribe() {
		return noOfPointersSentToTribe;
	}

	public void setNoOfPointersSentToTribe(int noOfPointersSentToTribe) {
		this.noOfPointersSentToTribe = noOfPointersSentToTribe;
	}

	public long getDuration() {
		return duration;
	}
}
