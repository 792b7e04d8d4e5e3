package belneto.nettribes.chaton;

import belneto.nettribes.gallery.GalleryImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery picture about to be sent in a chat, with its caption and the users tagged in the
 * caption.
 */
public class UserTaggedImage extends GalleryImage {

	/**
	 * The tag list starts empty. setTagList stores the given list itself, not a copy.
	 */
	private List<UserTagInfo> tagList = new ArrayList<UserTagInfo>();

	/**
	 * Only the path, title and caption are taken from the gallery image. Tags start empty.
	 */
	public UserTaggedImage(GalleryImage image) {
		this.path = image.getPath();
		this.title = image.getTitle();
		this.mCaption = image.getActualCaption();
	}

	public List<UserTagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(List<UserTagInfo> tagList) {
		this.tagList = tagList;
	}
}
