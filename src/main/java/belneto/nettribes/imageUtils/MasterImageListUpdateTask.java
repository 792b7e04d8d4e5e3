/*
 * Replaces the tribe's stored contents with the image manager's whole master image list in the
 * background, through the tribe API. The list is read from the manager when the task runs, not
 * when it is created.
 */
package belneto.nettribes.imageUtils;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeApi;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 *	Updates the tribe content with the image manager's master image list
 */
class MasterImageListUpdateTask extends AsyncTask<Void, Void, Void> {

	final ImageManager manager;

	MasterImageListUpdateTask(ImageManager imageManager){
		manager = imageManager;
	}

	@Override
	protected Void doInBackground(Void... params) {
		uploadMasterImages();
		return null;
	}

	protected Void uploadMasterImages() {
		TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
		// The upload is skipped while the manager has no tribe or the tribe has no ID; that case
		// is only logged.
		if ( manager.tribe != null && manager.tribe.getTribeID() != null) {
			try{
				
				api.replaceTribeContents(manager.tribe.getTribeID(), 
						Utils.toImageList(manager.getMasterImageList()), null);
			}catch(RuntimeException e){
				Log2.logDebug(ImageManager.logTag, 
						"Error in updating tribe content table", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
				Utils.toErrorCode(e);
			}
		} else {
			Log2.logDebug(ImageManager.logTag, "return: tribe is null", LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
		}
		return null;
	}

}
