package belneto.nettribes.playlists;

import android.os.Bundle;

import iml.tribeway.R;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.i.SelectorTemplate;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is used for adding selected items from the Gallery to 
 * the specified playlist. Extends {@link PictureGallery}
 *
 */
public class AddToPlaylist extends PictureGallery{

	/**
	 * Holds the playlist's current contents and is replaced by the selection when selection
	 * finishes.
	 */
	private List<GalleryImage> playlistItems = new ArrayList<GalleryImage>();
	private File playlistFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		// Read before super.onCreate so the file is already set during the base class's creation.
		// The "playlistFile" extra must hold a File.
		playlistFile = (File) extras.getSerializable("playlistFile");
		super.onCreate(savedInstanceState);
		setTheme(R.style.NewTheme);
	}
	
	/* (non-Javadoc)
	 * @see belneto.nettribes.gallery.PictureGallery#setupSelector()
	 */
	@Override
	protected void setupSelector() {
		// The saved playlist is loaded from its file each time the selector is set up.
		playlistItems = new PlaylistJsonUtil().loadPlaylist(playlistFile.getAbsolutePath()).getImages();
		selector = new SelectorTemplate<GalleryImage>(galleryImages, playlistItems, new ArrayList<GalleryImage>());
	}

	/* (non-Javadoc)
	 * @see belneto.nettribes.gallery.PictureGallery#onSelectionDone()
	 */
	@Override
	protected void onSelectionDone() {
		List<GalleryImage> selectedItems = selector.getSelection();
		// The saved playlist becomes exactly the selection. Unselected items are dropped and the
		// file is rewritten.
		playlistItems.clear();
		playlistItems.addAll(selectedItems);
		savePlaylist(playlistFile.getAbsolutePath());
		// The screen closes only when feature 2006 is enabled; otherwise it stays open after
		// saving.
		if(enabledFeatures.contains(2006))
			finish();	
	}
	
	/* (non-Javadoc)
	 * @see belneto.nettribes.gallery.PictureGallery#preselectItems()
	 */
	@Override
	protected void preselectItems() {
		selector.setBindings(playlistItems, new ArrayList<GalleryImage>());
		
	}
	
	/**
	 * Writes the playlist items to the given path as a user playlist.
	 */
	public void savePlaylist(String path) {
		new PlaylistJsonUtil().createPlaylist(playlistItems, path, PlaylistType.USER_PLAYLIST);
	}
}
