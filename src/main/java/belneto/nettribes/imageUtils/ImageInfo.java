package belneto.nettribes.imageUtils;

/**
 * One picture shown in an image tribe: its file path and title, the id the tribe engine knows it
 * by, and the caption / display text that goes with it.
 */
public class ImageInfo {

	private String path;
	private String title;
	private int imageId;
	private String caption;
	private int positionInSelectedImagesList;
	private int noOfPointersSentToTribe;
	/** Play length of a video entry; -1 for an entry that has none. */
	private long duration = -1;

	/** When this image was last put on screen, taken off it, and how long it stayed (ms). */
	public long time_start;
	public long time_end;
	public long time_shared;

	public ImageInfo() {
	}

	public ImageInfo(String path, String title, int imageId) {
		this.path = path;
		this.title = title;
		this.imageId = imageId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getPositionInSelectedImagesList() {
		return positionInSelectedImagesList;
	}

	public void setPositionInSelectedImagesList(int positionInSelectedImagesList) {
		this.positionInSelectedImagesList = positionInSelectedImagesList;
	}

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
