/*
 * Resumes a pending selfie re-tribe. It first installs a selfie host as the current tribe,
 * carrying the pending tribe's ID, and then loads the tribe's unprocessed media. If there is none,
 * or Utils.checkPlaylistFiles returns true for the paths, it deletes the pending entry and fires
 * RETURN_HOME. Otherwise it restores the media as pending and selected items and fires
 * CREATE_COVER_PHOTO with the paths.
 */
package belneto.nettribes.uicontroller;

import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.selfie.SelfieTribeHost;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

import com.github.oxo42.stateless4j.delegates.Action1;

class IClosure47 implements Action1<ReTribeInfo>
{
	final OutsideTribeHandler outer;

	IClosure47(OutsideTribeHandler handler) {
		this.outer = handler;
	}

	@Override
	public void doIt(final ReTribeInfo info) {
		final ArrayList<GalleryImage> imageList = new ArrayList<GalleryImage>();
		final TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
		// The host is made current before the media lookup, so it stays current even on the paths
		// that delete the entry and go home.
		final TribeHost host = new SelfieTribeHost(outer.app);
		outer.app.setCurrentTribe(host);
		final TribeInfo2 tribeInfo = new TribeInfo2();
		tribeInfo.setTribeId(info.getTribeId());
		tribeInfo.setDesc("Tribe Desc");
		tribeInfo.setTitle("Tribe Title");
		tribeInfo.setTribeMode(4);
		host.setTribeInfo(tribeInfo);

		// A failed lookup is logged and leaves the list empty, which leads to the
		// delete-and-return-home path below.
		try {
			imageList.addAll(api.getUnprocessedTribeMedia(info.getTribeId()));
		} catch (RuntimeException e) {
			Log2.logError("SMActionsOutsideTribe", 
							"Error in get shared images for failed tribe in database");
		}
		if (null == imageList || imageList.isEmpty()) {
			// A failed delete is only logged, so RETURN_HOME still fires.
			try {
				api.deleteReTribe(info.getTribeId());
			} catch (RuntimeException e2) {
				Log2.logError("SMActionsOutsideTribe", 
								"CRITICAL ERROR >> Deleting tribe from Retribe Table Failed");
			}
			outer.uiController.fireTrigger(UiEvent.RETURN_HOME);
		} else {
			// Paths are kept in imageList order, and this array is the CREATE_COVER_PHOTO
			// argument.
			final String[] imagesPath = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); ++i) {
				imagesPath[i] = imageList.get(i).getPath();
			}
			if (Utils.checkPlaylistFiles(null, imagesPath, outer.app.getContentResolver())) {
				// delete failed tribe  
				try {
					api.deleteReTribe(info.getTribeId());
				} catch (RuntimeException e) {
					Log2.logError("SMActionsOutsideTribe", 
									"CRITICAL ERROR >> Deleting tribe from Retribe Table Failed");
				}
				outer.uiController.fireTrigger(UiEvent.RETURN_HOME);
			} else {
				try {
					final MutableSelection h = outer.uiController.getContentSourceView();
					h.setPendingItems(imageList);
					h.setSelectedItems(imageList);
					// This is the same event and argument shape as the picture resume; an
					// exception while firing it is only printed.
					final TypedEvent event = new TypedEvent<String[]>(UiEvent.CREATE_COVER_PHOTO, 
							String[].class);
					outer.uiController.fireTriggerWithArg(event, imagesPath);
				} catch (Exception e3) {
					e3.printStackTrace();
				}
			}
		}
	}
}
