/*
 * Decodes the large unsupported-media drawable off the UI thread, then hands it to the loader's
 * callback from onPostExecute, which runs on the UI thread.
 */
package belneto.nettribes.media.unsupported;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import iml.tribeway.R;

class UnsupportedBitmapTask extends AsyncTask<Void, Void, Void> {
    final UnsupportedMediaLoader loader;

    UnsupportedBitmapTask(UnsupportedMediaLoader loader) {
        this.loader = loader;
    }

    Bitmap bitmap;

    @Override
    protected Void doInBackground(Void... params) {
    	bitmap = BitmapFactory.decodeResource(loader.app.getResources(), R.drawable.unsupported_media_big);
    	return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        
        // Delivery is skipped when the resource could not be decoded or no callback has been set.
        if(bitmap != null &&
        		loader.callback != null)
        	loader.callback.onBitmapReady(bitmap , false);
    }
}
