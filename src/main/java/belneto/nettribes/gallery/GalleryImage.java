package belneto.nettribes.gallery;

/**
 * Class for storing the basic image details used by FolderFragment details
 */
public class GalleryImage {

	protected String path; // The path to the image file
	protected String title; // Title for the image
	protected String mCaption; // Caption for the image

	/**
	 * This API gets the BaseImage path
	 * 
	 * @return image path {@link String}
	 */
	public String getPath() {
		return path;
	}

	/**
	 * This API sets the BaseImage path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * This API gets the image title
	 * 
	 * @return image title {@link String}
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * This API sets the BaseImage title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption()
	{
		// Never returns null; a single space stands in for a missing caption. getActualCaption
		// returns the raw value, which may be null.
		return mCaption == null ? " " : mCaption;
	}
	
	public String getActualCaption()
	{
		return mCaption;
	}
	public void setCaption(String title) {
		mCaption = title;
	}
	
	
	/**
	 * Identity is the path alone, so the same file with a different title or caption counts as the
	 * same image. A null path hashes to 31 and equals any other null-path image.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		result = prime * result + ((path == null) ? 0 : path.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof GalleryImage))
			return false;
		GalleryImage other = (GalleryImage) obj;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		return true;
	}

	@Override
	public String toString() {
		
		return "Image [path=" + path + ", title=" + title 
				+ ", mCaption=" + mCaption + "]";
	}
}
