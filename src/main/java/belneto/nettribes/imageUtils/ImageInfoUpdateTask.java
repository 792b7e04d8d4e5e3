/*
 * Uploads one image's info to the tribe's content in the background, using the tribe held by the
 * owning image manager and the tribe API; a RuntimeException from the API is logged and not
 * rethrown.
 */
package belneto.nettribes.imageUtils;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeApi;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 *	Updates the tribe content with the given image info
 */
class ImageInfoUpdateTask extends AsyncTask<ImageInfo, Void, Void> {

	final ImageManager manager;

	ImageInfoUpdateTask(ImageManager imageManager){
		manager = imageManager;
	}

	@Override
	protected Void doInBackground(ImageInfo... params) {
		uploadImageInfo(params);
		return null;
	}

	protected Void uploadImageInfo(ImageInfo... params) {
		// Only the first argument is used, so the task must be executed with at least one image or
		// this throws ArrayIndexOutOfBoundsException.
		ImageInfo image = params[0];
		TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
		// Nothing is sent while the manager has no tribe or the tribe has no ID yet; that case is
		// only logged.
		if ( manager.tribe != null && manager.tribe.getTribeID() != null) {
			try{
				api.addTribeImage(manager.tribe.getTribeID(), 
						image); 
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
