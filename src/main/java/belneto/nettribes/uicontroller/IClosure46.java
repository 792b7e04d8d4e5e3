/*
 * Resumes a pending picture or playlist-post re-tribe. It gathers images from the tribe's
 * unprocessed images and from the images listed in its unprocessed playlist files. If it finds
 * none, or Utils.checkPlaylistFiles returns true for their paths, it deletes the pending entry and
 * fires RETURN_HOME. Otherwise it restores the images as both pending and selected items, then
 * fires CREATE_COVER_PHOTO for a picture tribe or a playlist event for a playlist post.
 */
package belneto.nettribes.uicontroller;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.ReTribeInfo;
import jalvivan.nettribes.api.model.TribeStatus;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.picturetribe.PlaylistJsonUtil;
import belneto.nettribes.picturetribe.PlaylistData;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure46 implements Action1<ReTribeInfo>
{
	final OutsideTribeHandler outer;

	IClosure46(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final ReTribeInfo info) {
		final ArrayList<GalleryImage> imageList = new ArrayList<GalleryImage>();
		List<File> fileList = new ArrayList<File>();
		final TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();

		// Each lookup has its own catch, so playlist files are still read if the image call
		// fails.
		try {
			imageList.addAll(api.getUnprocessedTribeImages(info.getTribeId()));
		} catch (RuntimeException e2) {
			Log2.logError("SMActionsOutsideTribe", 
							"Error in get image content for failed tribe in database");
		}

		try {
			fileList.addAll(api.getUnprocessedTribeFiles(info.getTribeId()));
		} catch (RuntimeException e) {
			Log2.logError("SMActionsOutsideTribe", 
							"Error in get playlist content for failed tribe in database");
		}
		// Missing files are skipped, as are playlists that fail to load or have no image list, so
		// one bad file does not stop the rest. Playlist images are appended after the direct
		// images, keeping that order.
		for (int i = 0; i < fileList.size(); ++i) {
			if (fileList.get(i).exists()) {
				PlaylistData accessInfo = null;
				final String filePath = fileList.get(i).getAbsolutePath();
				final PlaylistJsonUtil playlistUtil = new PlaylistJsonUtil();
				accessInfo = playlistUtil.loadPlaylist(filePath);
				if (null == accessInfo || null == accessInfo.getImages()) {
					continue;
				}
				imageList.addAll(accessInfo.getImages());
			}
		}
		// For example, if both lookups threw and no playlist loaded, the list is empty and the
		// entry is deleted. A failed delete is only logged, so RETURN_HOME still fires.
		if (null == imageList || imageList.isEmpty()) {
			try {
				api.deleteReTribe(info.getTribeId());
			} catch (RuntimeException e3) {
				Log2.logError("SMActionsOutsideTribe", 
								"CRITICAL ERROR >> Deleting tribe from Retribe Table Failed");
			}
			outer.uiController.fireTrigger(UiEvent.RETURN_HOME);
		} else {
			// Paths follow the order of imageList; this array is the argument given to
			// CREATE_COVER_PHOTO.
			final String[] imagesPath = new String[imageList.size()];
			for (int j = 0; j < imageList.size(); ++j) {
				imagesPath[j] = imageList.get(j).getPath();
			}
			// checkPlaylistFiles gets null as its first argument plus the content resolver; a true
			// result is handled the same way as an empty image list.
			if (Utils.checkPlaylistFiles(null, imagesPath, outer.app.getContentResolver())) {
				// delete tribe  
				try {
					api.deleteReTribe(info.getTribeId());
				} catch (RuntimeException e) {
					Log2.logError("SMActionsOutsideTribe", 
									"CRITICAL ERROR >> Deleting tribe from Retribe Table Failed");
				}
				outer.uiController.fireTrigger(UiEvent.RETURN_HOME);
			} else if (TribeType.PICTURE == info.getTribeType()) {
				// A new picture host becomes the current tribe, carrying the pending tribe's ID
				// and fixed title and description text, before the selection is restored and the
				// event fires.
				final TribeHost host = new PictureTribeHost(outer.app);
				outer.app.setCurrentTribe(host);
				final TribeInfo2 tribeInfo = new TribeInfo2();
				tribeInfo.setTribeId(info.getTribeId());
				tribeInfo.setDesc("Tribe Desc");
				tribeInfo.setTitle("Tribe Title");
				tribeInfo.setTribeMode(4);
				host.setTribeInfo(tribeInfo);
				try {
					final MutableSelection h = outer.uiController.getContentSourceView();
					// The same list object is passed to both setters.
					h.setPendingItems(imageList);
					h.setSelectedItems(imageList);
					final TypedEvent event = new TypedEvent<String[]>(UiEvent.CREATE_COVER_PHOTO, 
							String[].class);
					outer.uiController.fireTriggerWithArg(event, imagesPath);
				} catch (Exception e4) {
					e4.printStackTrace();
				}
			} else if (TribeType.PLAYLIST_POST == info.getTribeType()) {
				Log2.logInfo("SMActionsOutsideTribe", "Handling Playlist Post");
				final MutableSelection h = outer.uiController.getContentSourceView();
				h.setPendingItems(imageList);
				h.setSelectedItems(imageList);
				// POST_PLAYLIST is the default and a RESTARTED status switches to
				// POST_ADD_PLAYLIST; the tribe ID is the event argument. Unlike the picture case,
				// no host is created here.
				UiEvent uiEvent = UiEvent.POST_PLAYLIST;
				if (TribeStatus.RESTARTED == info.getTribeStatus()) {
					uiEvent = UiEvent.POST_ADD_PLAYLIST;
				}
				try {
					final TypedEvent<String> event2 = 
						new TypedEvent<String>(uiEvent, 
							String.class);
					outer.uiController.fireTriggerWithArg(event2, info.getTribeId());
				} catch (Exception event2) {
					event2.printStackTrace();
				}
			} else {
				// Other tribe types are only logged: the entry is not deleted and no trigger
				// fires.
				Log2.logError("SMActionsOutsideTribe", 
								"Failed Tribe Type was neither picture nor playlist post");
			}
		}
	}
}
