/*
 * Holds the result of reading a playlist file: its image list and the playlist type that
 * PlaylistJsonUtil.loadPlaylist chose for it.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.playlists.PlaylistType;

import java.util.List;

public class PlaylistData {

	List<GalleryImage> images;
	PlaylistType type;
	
	public List<GalleryImage> getImages () {
		return images;
	}
	/**
	 * Package-private, so only code in this package creates instances.
	 */
	PlaylistData(List<GalleryImage> images, PlaylistType type) {
		this.images = images;
		this.type = type;
	}
}
