package jalvivan.nettribes.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;
import java.util.List;

/**
 * The playlist of a picture tribe as stored with its files: the pictures in order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaylistInDrive {

	/**
	 * Null, not empty, when the JSON has no pictureList. Check before iterating.
	 */
	private ArrayList<PictureInfo> pictureList;

	/**
	 * Returns the list itself, so edits by a caller change this playlist.
	 */
	public ArrayList<PictureInfo> getPictureList() {
		return pictureList;
	}

	public void setPictureList(final ArrayList<PictureInfo> pictureList) {
		this.pictureList = pictureList;
	}

	@Override
	public String toString() {
		return "PlaylistInDrive [pictureList=" + pictureList + "]";
	}

}
