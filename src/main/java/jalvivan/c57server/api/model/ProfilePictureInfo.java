package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Profile picture lookup result: the URL the picture bytes are fetched from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfilePictureInfo {

	/**
	 * The URL is null when the server omits it, so check it before fetching.
	 */
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(final String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "ProfilePictureInfo [imgUrl=" + imgUrl + "]";
	}

}
