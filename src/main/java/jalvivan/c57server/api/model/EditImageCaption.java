/*
 * Request bean naming an image by its URI and the caption to store for it; both start as null and
 * are set only through the setters, as there is no filling constructor.
 */
package jalvivan.c57server.api.model;

/**
 * Body of the caption edit: the image and its new caption.
 */
public class EditImageCaption {

	private String imageUri;
	private String imageCaption;

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(final String imageUri) {
		this.imageUri = imageUri;
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public void setImageCaption(final String imageCaption) {
		this.imageCaption = imageCaption;
	}

	@Override
	public String toString() {
		return "EditImageCaption [imageUri=" + imageUri + ", imageCaption=" + imageCaption + "]";
	}

}
