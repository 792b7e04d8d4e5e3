package belneto.nettribes.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * This class has the details of folder items      
 */
public class Story implements Comparable {

	/**
	 * A folder of images. id is its key in the folder map: a bucket id, "Tribeway" plus a
	 * conversation id, or "TribewayImages".
	 */
	protected String id;
	protected String title;
	protected String thumbnailPath;
	protected ArrayList<GalleryImage> images;
	protected boolean tribewayFolder;
	/** The playlist file a saved story is read from. */
	protected String filePath;

	/**
	 * Constructs an Instance Initializes the image list instance
	 */
	public Story() {
		images = new ArrayList<GalleryImage>();
		tribewayFolder = false;
	}

	/**
	 * Calls coparing APIs
	 * 
	 * @param obj
	 *            input compare Story Item
	 */
	@Override
	public int compareTo(Object obj) {
		
		// Orders by title, ignoring case. A null title on either side throws NullPointerException,
		// and a non-Story argument throws ClassCastException.
		Story another = (Story) obj;
		return compareTitle(another);
	}

	/**
	 * This API checks the present folder as tribe
	 * 
	 * @return whether the present folder is a Tribeway folder
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isTribewayFolder() {
		return tribewayFolder;
	}

	/**
	 * This API sets the folder type as Tribe or not
	 */
	public void setTribewayFolder(boolean tribewayFolder) {
		this.tribewayFolder = tribewayFolder;
	}

	/**
	 * This API returns the Story ID
	 * 
	 * @return story id {@link String}
	 */
	public String getId() {
		return id;
	}
	/**
	 * This API sets the story ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * This API returns the story title
	 * 
	 * @return story title {@link String}
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * This API sets the story title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This API returns the story thumbnail path
	 * 
	 * @return story thumbnail path {@link String}
	 */
	public String getThumbnailPath() {
		return thumbnailPath;
	}

	/**
	 * This API sets the story thumbnail path.
	 */
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * This API returns the list of the images
	 * 
	 * @return all image list {@link List}
	 */
	public List<GalleryImage> getImages() {
		// Returns a copy, so adding to or removing from the result leaves the story unchanged; use
		// addImage to change it.
		return new ArrayList<GalleryImage>(images);
	}
	/**
	 * This API adds an image to the story.
	 */
	public void addImage(GalleryImage image) {
		// No duplicate check is done here; callers check contains before adding.
		images.add(image);
	}
	
	/**
	 * This API adds an image to the story at the given position.
	 */
	public void addImage(GalleryImage image, int i) {
		// i must be from 0 to the current image count inclusive.
		images.add(i, image);
	}

	/**
	 * This API returns the story image count
	 * 
	 * @return story image count {@link int}
	 */
	public int getImageCount() {
		// Same result as getImages().size(), without copying the list.
		return images.size();
	}

	/**
	 * This API adds all the given images to the story
	 */
	public void addImages(List<GalleryImage> images) {
		this.images.addAll(images);
	}

	// Comparators

	public int compareTitle(Story another) {
		
		return this.getTitle().compareToIgnoreCase(another.getTitle());
	}

	/**
	 * This API returns the Story instance entire details
	 */
	@Override
	public String toString() {
		
		return "ImageCollection [mID=" + id + ", mTitle=" + title
				+ ", mThumbnailPath=" + thumbnailPath + ", mImages=" + images
				+ ", isTribewayFolder=" + tribewayFolder + "]";
	}
}
