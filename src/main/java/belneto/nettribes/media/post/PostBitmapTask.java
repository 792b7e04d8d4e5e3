/*
 * Fetches a post's cover image off the UI thread and hands the decoded bitmap back to the
 * PostMediaLoader that started it. doInBackground looks up the cached tribe for the post id, loads
 * the image bytes from its full cover URI, and decodes them into the bitmap field. AsyncTask then
 * runs onPostExecute on the UI thread, which passes that bitmap to the loader's callback.
 */
package belneto.nettribes.media.post;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;

class PostBitmapTask extends AsyncTask<Void, Void, Void> {
    final PostMediaLoader loader;
    private String postId = null;
    private Bitmap bitmap = null;

    
    public PostBitmapTask(PostMediaLoader loader , String postId){
    	this.loader = loader;
    	this.postId = postId;
    }
    @Override
    protected Void doInBackground(Void... params) {
    	byte[] image = null;
		TribeContentApi tribeContentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		try {
			TribeInfoStd tribeInfo = tribeContentApi.getCachedTribe(postId);
			// A RuntimeException from either call is only logged, and that includes the
			// NullPointerException thrown when no cached tribe info exists. In that case image
			// stays null and no bitmap is produced.
			image = tribeContentApi.loadTribeImage(postId, tribeInfo.getFullCoverUri());
		} catch (final RuntimeException e) {
			e.printStackTrace();
		}
		
		if (image != null) {
        	// decodeByteArray returns null for bytes it cannot decode, so bitmap can still be null
        	// after this line.
        	bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        // The callback is read from the loader at delivery time, so it is whichever callback the
        // latest generateBitmap call stored. On any failure nothing is delivered at all.
        if(bitmap != null &&
        		loader.callback != null)
        	loader.callback.onBitmapReady(bitmap , false);
    }
}
