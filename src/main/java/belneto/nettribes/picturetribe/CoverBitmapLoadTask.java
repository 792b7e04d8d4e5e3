/*
 * Loads the cropped cover image of the tribe shown on an AddPlaylistPostSelect screen and displays
 * it. In the background it looks up the cached tribe, loads the image bytes for its cropped cover
 * URI and decodes them into a Bitmap. A missing tribe, a missing URI or a runtime error leaves the
 * result null. On the UI thread a non-null bitmap goes into the screen's coverView with zoom
 * turned off and its tag cleared; null makes the screen show its default cover.
 */
package belneto.nettribes.picturetribe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

class CoverBitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	
	final AddPlaylistPostSelect select;
	
	CoverBitmapLoadTask( AddPlaylistPostSelect selectView ) {
		this.select = selectView;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loadCoverBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap res) {
		showCoverBitmap(res);
	}
	
	protected Bitmap loadCoverBitmap( Void... args ) {
		
		Bitmap bitmap = null;
		TribeContentApi tribeService = ApiClientHolder.getInstance().getApi().getTribeContentApi();

		try {
	        TribeInfoStd tribeInfoStd = tribeService.getCachedTribe( select.tribeId);

            if( tribeInfoStd != null && tribeInfoStd.getCroppedCoverUri() != null ) {
	            byte[] imageByte = tribeService.loadTribeImage(select.tribeId, tribeInfoStd.getCroppedCoverUri() );
	            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
	            // also leads to the default cover.
	            bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            } else {
                Log2.logInfo( ImageSelectBase.logTag, "Could not find tribe info while looking for cover image! tribeID : "
                        + select.tribeId);
            }
		}
        catch( RuntimeException e ) {
            Log2.logInfo( ImageSelectBase.logTag, "Error in decode of cropped content");
            Utils.toErrorCode(e);
        }
		return bitmap;
	}
	
	protected void showCoverBitmap( Bitmap resultBitmap ) {
		
		super.onPostExecute(resultBitmap);
		
		if(resultBitmap != null) {
    		
    		Log2.logError( ImageSelectBase.logTag, "bitmap fetched is not null");
    		select.coverView.setImageBitmap(
    		resultBitmap);
    		select.coverView.setZoomable(false);
    		select.coverView.setTag( null );
    
    	}
		else {
			// This covers every failure in loadCoverBitmap, because each one ends with a null
			// bitmap.
			select.showDefaultCoverBase();
		}


	}

}
