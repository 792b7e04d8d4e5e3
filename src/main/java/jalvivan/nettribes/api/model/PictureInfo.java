/*
 * Jackson bean for one playlist picture. It is read through the default constructor and the
 * setters, and any JSON property with no matching field is skipped, just as PlaylistInDrive does
 * for the list.
 */
package jalvivan.nettribes.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One picture of a playlist: its place in the list, image and thumbnail URLs, and caption.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PictureInfo {

	/**
	 * Boxed, so a picture read from JSON without a seqNum keeps null here, and unboxing that null,
	 * for example when sorting, throws a NullPointerException.
	 */
	private Integer seqNum;
	private String imageURL;
	private String thumbnailURL;
	private String imageCaption;

	public Integer getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(final Integer seqNum) {
		this.seqNum = seqNum;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(final String imageURL) {
		this.imageURL = imageURL;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(final String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public void setImageCaption(final String imageCaption) {
		this.imageCaption = imageCaption;
	}

	@Override
	public String toString() {
		return "PictureInfo [seqNum=" + seqNum + ", imageURL=" + imageURL + ", thumbnailURL=" + thumbnailURL + ", imageCaption=" + imageCaption + "]";
	}

}
